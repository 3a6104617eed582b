/*
 * Holds a process-wide night flag and builds a Context whose configuration forces night or day
 * resources from it; activities wrap their base context with it and pass the flag on as
 * EXTRA_NIGHT.
 */
package com.gd.speaking;

import android.content.Context;
import android.content.res.Configuration;

/** App-scoped night-mode theme controller. */
public final class GuangdongTheme {
    public static final String EXTRA_NIGHT = "gd_night_mode";
    private static boolean night;
    private GuangdongTheme() {}
    public static void setNight(boolean value) { night = value; }
    public static boolean isNight() { return night; }
    public static Context wrap(Context base) {
        Configuration c = new Configuration(base.getResources().getConfiguration());
        // Clears only the night bits, then sets night yes or no, keeping the other uiMode bits.
        c.uiMode = (c.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (night ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        return base.createConfigurationContext(c);
    }
}
