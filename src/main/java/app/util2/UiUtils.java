/*
 * Static helpers for progress, time display and system bar visibility: a percentage clamped to 0
 * to 100, an "mm:ss" duration string, and a switch between visible bars and the fullest hiding
 * mode the running API level offers, chosen by the cached sdkInt.
 */
package app.util2;

import android.os.Build;
import android.view.View;

public abstract class UiUtils {

    public static int percent(long current, long total) {
        int currentProgress = 0;
        // Example: 3 of 4 gives 0.75 and so 75. A total of 0 or less gives 0, and results outside
        // the range are clamped, so 5 of 4, which gives 125, becomes 100.
        if (total > 0) {
            double progress = (double) current / total;
            currentProgress = (int) (progress * 100);
        }
        return Math.min(Math.max(0, currentProgress), 100);
    }

    // Formats milliseconds as total minutes and seconds, "mm:ss".
    public static String formatDuration(long duration) {
        StringBuilder builder = new StringBuilder();

        long durationMin = duration / 60000L;
        // Seconds within the current minute; the hour modulo changes nothing once the minute
        // modulo is applied. Example: 125000 ms gives 2 and 5, printed as "02:05", and 3725000 ms
        // gives "62:05".
        long durationSec = (duration % 3600000L % 60000L) / 1000L;

        // Minutes are not capped, so 100 or more prints in three digits; zero and negative values
        // both print as "00", and the same holds for seconds.
        if (durationMin >= 10) builder.append(durationMin);
        else if (durationMin > 0) builder.append(0).append(durationMin);
        else {
            builder.append(0).append(0);
        }
        builder.append(":");
        if (durationSec >= 10) builder.append(durationSec);
        else if (durationSec > 0) builder.append(0).append(durationSec);
        else {
            builder.append(0).append(0);
        }
        return builder.toString();
    }

    public static void setImmersive(View view, boolean showBars) {
        if(view == null) return;
        // A value of 0 clears every flag and so restores the bars. Otherwise, KITKAT and later get
        // immersive full screen with a stable layout, JELLY_BEAN up to KITKAT gets full screen
        // plus low profile, and older versions only get low profile.
        if(showBars) view.setSystemUiVisibility(0);
        else if (sdkInt >= Build.VERSION_CODES.KITKAT)
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN)
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        else view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Read once when the class is initialized, and used by setImmersive to choose its flags.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;

}
