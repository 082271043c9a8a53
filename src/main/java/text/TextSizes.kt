package text

import android.util.TypedValue
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Gives the text views of fragment's screen one text size, the smallest among them, so the values
 * shown side by side read alike.
 */
@Suppress("UNUSED_PARAMETER")
fun syncTextSizes(fragment: Fragment, vararg textViews: TextView) {
    val size = textViews.minOfOrNull { it.textSize } ?: return
    for (view in textViews) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}
