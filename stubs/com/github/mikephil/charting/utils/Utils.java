// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the project calls, with plain behaviour. Not the library's source.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Unit helpers. */
public final class Utils {

    private Utils() {
    }

    /** dp to pixels with the display's density. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
