package app.serialization

import android.util.TypedValue
import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.soundmeter.R

/** Theme helpers of the chart screens, moved here from [BaseDecoder]'s companion. */
object AbstractDecoder {
    @JvmStatic
    fun resolveThemeColor(activity: FragmentActivity): Int {
        val value = TypedValue().data

        // The theme colour for the axes was attribute 0x7f040120 (2130968864). Debian's aapt gives
        // attributes type 0x01, so no attribute can hold that id here: the theme's
        // colorOnSurface stands for it.
        val array = activity.obtainStyledAttributes(value, intArrayOf(R.attr.colorOnSurface))
        // An unresolved attribute yields 0; the array must be recycled after reading.
        val color = array.getColor(0, 0)
        array.recycle()
        return color
    }
}
