/*
 * Keeps the user's light, dark or follow-system choice as one int in private preferences, and
 * applies it to contexts and activities. getMode is the single reader: setMode, wrap, applyInPlace
 * and expectedNight all go through it. It turns absent or unknown values into MODE_SYSTEM, and
 * rewrites older string values as ints. wrap returns a context whose night bits are forced, while
 * applyInPlace changes an existing activity's resources directly.
 */
package com.gd.speaking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class AppTheme {

    public static final String PREFS = "app_theme";
    public static final String KEY_MODE = "mode";

    public static final int MODE_LIGHT = 0;
    public static final int MODE_DARK = 1;
    public static final int MODE_SYSTEM = 2;

    private AppTheme() {
    }

    public static int getMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reading through getAll avoids the ClassCastException that getInt throws when the stored
        // value is a String.
        Object value = prefs.getAll().get(KEY_MODE);

        if (value instanceof Integer) {
            int mode = (Integer) value;
            // An out-of-range int such as 5 reads as MODE_SYSTEM but stays stored as it is.
            return isValid(mode) ? mode : MODE_SYSTEM;
        }

        if (value instanceof String) {
            int migrated = migrate((String) value);
            // Storing the int means the next read takes the Integer branch; apply writes
            // asynchronously.
            prefs.edit().putInt(KEY_MODE, migrated).apply();
            return migrated;
        }

        // Reached when the key is missing or holds another type.
        return MODE_SYSTEM;
    }

    public static void setMode(Context context, int mode) {
        // An invalid argument such as 7 is stored as MODE_SYSTEM (2).
        if (!isValid(mode)) {
            mode = MODE_SYSTEM;
        }

        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_MODE, mode)
                .apply();
    }

    // SYSTEM 模式直接返回原 context；否则返回覆写了夜间标志的配置 context
    public static Context wrap(Context context) {
        int mode = getMode(context);
        if (mode == MODE_SYSTEM) {
            return context;
        }
        // Working on a copy leaves the original context's configuration object unchanged.
        Configuration cfg = new Configuration(context.getResources().getConfiguration());
        int target = (mode == MODE_DARK) ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        // Only the night bits are replaced, so the UI mode type bits survive; for example 0x11
        // with dark becomes 0x21.
        cfg.uiMode = (cfg.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | target;
        return context.createConfigurationContext(cfg);
    }

    /**
     * 在不重建 base 的情况下，原地更新 Activity 的资源配置。
     * 注意：这仍然复用 base 的资源覆写，跟随系统变更时可能不会主动刷新，
     * 推荐在 Activity.attachBaseContext 最外层调用 AppTheme.wrap(newBase) 来生效。
     */
    public static void applyInPlace(Activity activity) {
        int mode = getMode(activity);
        Configuration cfg = new Configuration(activity.getResources().getConfiguration());
        // These are the device-wide night bits, which SYSTEM mode copies back so that an earlier
        // forced value is undone.
        int sys = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int target = (mode == MODE_DARK) ? Configuration.UI_MODE_NIGHT_YES
                : (mode == MODE_LIGHT) ? Configuration.UI_MODE_NIGHT_NO
                : sys; // SYSTEM
        cfg.uiMode = (cfg.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | target;
        // resources 可能已捕获配置。这里仅作为兜底，不保证全局资源刷新。
        activity.getResources().updateConfiguration(cfg, activity.getResources().getDisplayMetrics());
    }

    // 期望的“夜间”状态：DARK=记忆暗，LIGHT=记忆亮，SYSTEM=跟随
    public static boolean expectedNight(Context context) {
        int mode = getMode(context);
        if (mode == MODE_DARK) return true;
        if (mode == MODE_LIGHT) return false;
        // In SYSTEM mode the answer comes from this context's own configuration.
        return isNight(context);
    }
    
    public static boolean isNight(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Any string other than "light" or "dark" becomes MODE_SYSTEM.
     */
    private static int migrate(String value) {
        if ("light".equals(value)) {
            return MODE_LIGHT;
        }
        if ("dark".equals(value)) {
            return MODE_DARK;
        }
        return MODE_SYSTEM;
    }

    private static boolean isValid(int mode) {
        return mode == MODE_LIGHT || mode == MODE_DARK || mode == MODE_SYSTEM;
    }
}
