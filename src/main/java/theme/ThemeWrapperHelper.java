/*
 * Wraps a context in a theme overlay named by a styled attribute, unless there is no overlay or
 * the context already carries it.
 */
package theme;

import A.c_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public abstract class ThemeWrapperHelper {
    public static final int[] themeAttrs = {android.R.attr.theme, 2130969943};
    public static final int[] overlayAttrs = {2130969477};

    /** Wraps the context in the theme overlay given by the attributes, unless it already carries it. */
    public static Context wrapThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The overlay id is read with the caller's default style attribute and resource, and the
        // array is recycled right after reading.
        TypedArray overlayArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayResId = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // True when the context is a c_2 whose a already equals the overlay id, in which case no
        // second wrapper is added.
        boolean needsToWrap = context instanceof c_2 && ((c_2) context).a == overlayResId;
        if (overlayResId == 0 || needsToWrap) {
            return context;
        }
        c_2 wrapped = new c_2(context, overlayResId);
        // Read without defStyleAttr or defStyleRes, so only the attribute set and the original
        // context's theme are consulted.
        TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);

        int themeResId = themeArray.getResourceId(0, 0);
        int resId = themeArray.getResourceId(1, 0);
        themeArray.recycle();
        // Falls back to the second attribute when android:theme is unset; if both are 0, no style
        // is applied.
        if (themeResId == 0) {
            themeResId = resId;
        }
        if (themeResId != 0) {
            // Applied with force set to true, so the style's values override those already in the
            // wrapped theme.
            wrapped.getTheme().applyStyle(themeResId, true);
        }

        return wrapped;
    }
}
