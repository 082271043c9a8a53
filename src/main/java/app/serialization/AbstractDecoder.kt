package app.serialization

import android.util.TypedValue
import androidx.fragment.app.FragmentActivity

/** Theme helpers of the chart screens, moved here from [BaseDecoder]'s companion. */
object AbstractDecoder {
    @JvmStatic
    fun resolveThemeColor(activity: FragmentActivity): Int {
        val value = TypedValue().data

        val array = activity.obtainStyledAttributes(value, intArrayOf(2130968864))
        // An unresolved attribute yields 0; the array must be recycled after reading.
        val color = array.getColor(0, 0)
        array.recycle()
        return color
    }
}
