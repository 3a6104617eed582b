/*
 * Chooses the light or dark Material theme, without an action bar, from GuangdongTheme.isNight()
 * and tints both system bars with gd_header_top. Subclasses get this by calling super.onCreate
 * before setting their own layout.
 */
package com.gd.speaking;

import android.app.Activity;
import android.os.Bundle;

/** Base of the module's screens: light or dark theme from GuangdongTheme's flag, bars in the gd colours. */
public class GdThemedActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate so that views created afterwards take their
        // attributes from this theme.
        setTheme(GuangdongTheme.isNight() ? android.R.style.Theme_Material_NoActionBar
                : android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(GuangdongData.color(this, R.color.gd_header_top));
        getWindow().setNavigationBarColor(GuangdongData.color(this, R.color.gd_header_top));
    }
}
