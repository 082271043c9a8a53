/*
 * Checks that syncTextSizes, applied to three one-line TextViews laid out 300 px wide, leaves
 * texts that fit at their pixel sizes. It also checks that the text too long for that width
 * shrinks below 30 px but not below the 12 px of the smallest view.
 */
package text

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives Robolectric real text measurement, which the fitting depends on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextSizesTest {
    private fun view(size: Float, text: String) = TextView(RuntimeEnvironment.getApplication()).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        // One line, so the long text cannot wrap to fit and has to shrink.
        maxLines = 1
        this.text = text
    }

    private fun TextView.layOut(width: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, 200)
    }

    @Test
    fun textThatFitsKeepsItsSizeAndLongTextShrinksNoFurtherThanTheSmallest() {
        val big = view(64f, "78")
        val label = view(12f, "MIN")
        val long = view(30f, "00:00:04 00:00:04 00:00:04")

        syncTextSizes(Fragment(), big, label, long)
        listOf(big, label, long).forEach { it.layOut(300) }

        assertEquals(64f, big.textSize, 0f)
        assertEquals(12f, label.textSize, 0f)
        assertTrue(long.textSize < 30f && long.textSize >= 12f)
    }
}
