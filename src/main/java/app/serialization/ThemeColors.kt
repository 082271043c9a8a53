package app.serialization

import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.soundmeter.R

/** Theme helpers of the chart screens. */
object ThemeColors {
    @JvmStatic
    fun resolveThemeColor(activity: FragmentActivity): Int {
        // The theme colour for the axes was attribute 0x7f040120 (2130968864). Debian's aapt gives
        // attributes type 0x01, so no attribute can hold that id here: the theme's
        // colorOnSurface stands for it.
        val array = activity.obtainStyledAttributes(intArrayOf(R.attr.colorOnSurface))
        // An unresolved attribute yields 0; the array must be recycled after reading.
        val color = array.getColor(0, 0)
        array.recycle()
        return color
    }
}
