package com.privetia.listenhigh.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 应用级主题：Light / Dark / 跟随系统。
 *
 *  - MODE_LIGHT：无论系统如何，按浅色处理；
 *  - MODE_DARK：按深色处理；
 *  - MODE_SYSTEM：沿用系统的 uiMode。
 */
public final class AppThemeMain {

    public static final String PREFS = "app_theme";
    public static final String KEY_MODE = "mode";

    public static final int MODE_LIGHT = 0;
    public static final int MODE_DARK = 1;
    public static final int MODE_SYSTEM = 2;

    private AppThemeMain() {}

    public static int getMode(Context ctx) {
        // Defaults to MODE_LIGHT, not MODE_SYSTEM, when nothing has been saved.
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_MODE, MODE_LIGHT);
    }

    public static void setMode(Context ctx, int mode) {
        // apply() writes to disk in the background, but getMode in this process sees the new value
        // at once.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_MODE, mode).apply();
    }

    /**
     * 按"应用模式"包裹 Context。MODE_SYSTEM 时原样返回（交给系统决定）。
     * 浅/深模式下生成一份 uiMode 被覆盖为对应配色的 Context。
     */
    public static Context wrap(Context base) {
        int mode = getMode(base);
        if (MODE_SYSTEM == mode) return base;
        // Copied so the base context's own Configuration is left unchanged.
        Configuration cfg = new Configuration(base.getResources().getConfiguration());
        int bits = (MODE_DARK == mode) ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        // Only the night bits are replaced; the UI mode type bits are kept.
        cfg.uiMode = (cfg.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | bits;
        return base.createConfigurationContext(cfg);
    }

    public static boolean isNight(Context ctx) {
        return (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 原地应用主题：根据 mode 重写当前 Activity 的 Configuration.uiMode 夜间位，
     * 然后 updateConfiguration —— 不重建 Activity。
     *
     * MODE_LIGHT / MODE_DARK 强制对应夜间位；MODE_SYSTEM 使用系统当前值。
     */
    public static void applyInPlace(Activity activity) {
        int mode = AppThemeMain.getMode(activity);
        Configuration cfg = new Configuration(activity.getResources().getConfiguration());
        // Read from the system rather than the activity, because an earlier call may already have
        // forced the activity's night bits.
        int sysNight = Resources.getSystem().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        int target;
        if (MODE_DARK == mode) target = Configuration.UI_MODE_NIGHT_YES;
        else if (MODE_LIGHT == mode) target = Configuration.UI_MODE_NIGHT_NO;
        else target = sysNight;
        cfg.uiMode = (cfg.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | target;
        // This changes the activity's Resources in place; the activity is not recreated here.
        activity.getResources().updateConfiguration(cfg, activity.getResources().getDisplayMetrics());
    }

    /**
     * 根据 mode 判定当前应呈现的是深色还是浅色；MODE_SYSTEM 依赖当前配置。
     */
    public static boolean expectedNight(Context ctx) {
        int mode = getMode(ctx);
        if (MODE_DARK == mode) return true;
        if (MODE_LIGHT == mode) return false;
        // For MODE_SYSTEM the answer comes from the system, as in applyInPlace, because wrap or
        // applyInPlace may have forced the night bits of ctx before the mode changed.
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
