package text

import android.util.TypedValue
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextSizesTest {
    @Test
    fun everyViewTakesTheSmallestSize() {
        val views = listOf(30f, 12f, 64f).map { size ->
            TextView(RuntimeEnvironment.getApplication()).apply { setTextSize(TypedValue.COMPLEX_UNIT_PX, size) }
        }

        syncTextSizes(Fragment(), *views.toTypedArray())

        assertEquals(listOf(12f, 12f, 12f), views.map { it.textSize })
    }
}
