package text

import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment

/**
 * Lets the text views of fragment's screen shrink their text to fit their width: each keeps its own
 * size while its text fits, and none goes below the smallest size among them, so the values shown
 * side by side stay whole and read alike.
 */
@Suppress("UNUSED_PARAMETER")
fun syncTextSizes(fragment: Fragment, vararg textViews: TextView) {
    val smallest = textViews.minOfOrNull { it.textSize.toInt() } ?: return
    // A view already at the smallest size has nothing to shrink to.
    for (view in textViews.filter { it.textSize.toInt() > smallest }) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view, smallest, view.textSize.toInt(), 1, TypedValue.COMPLEX_UNIT_PX
        )
    }
}
