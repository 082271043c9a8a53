package app.chart

import android.content.Context
import android.graphics.Color
import android.os.Looper
import app.settings.CHART_ZOOMED_KEY
import datastore.AppDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tests IntensityColorScale, which maps a position from 0 to 1 onto a five-colour palette, and how
 * it reacts when the zoom setting changes in its AppDataStore. colorAt is checked at both ends and
 * against a hand-made linear blend in the middle. The setting change reaches the scale through the
 * main looper, which must be drained before the range, spread and cache are checked.
 */
@RunWith(RobolectricTestRunner::class)
class IntensityColorScaleTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = AppDataStore(context.getSharedPreferences("chart_test", Context.MODE_PRIVATE), "chart_test")
    private val scale = IntensityColorScale(context, store)

    @Test
    fun colorAtBlendsTheTwoNearestPaletteColors() {
        // These are five consecutive colour resources, so the four gaps between them each cover
        // 0.25 of the scale.
        val palette = (2131099821..2131099825).map { context.getColor(it) }
        assertEquals(palette[0], scale.colorAt(0.0))
        assertEquals(palette[4], scale.colorAt(1.0))
        // 0.6 lies 40% of the way from the third colour to the fourth.
        val (from, to) = palette[2] to palette[3]
        // The third colour sits at 0.5, so 0.6 is 0.1 / 0.25 = 0.4 of the way to the fourth. Each
        // channel is truncated to an int, and alpha stays opaque.
        val blend = Color.argb(
            255,
            (Color.red(from) + (Color.red(to) - Color.red(from)) * 0.4).toInt(),
            (Color.green(from) + (Color.green(to) - Color.green(from)) * 0.4).toInt(),
            (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * 0.4).toInt()
        )
        assertEquals(blend, scale.colorAt(0.6))
    }

    @Test
    fun zoomSettingChangeNarrowsTheRangeAndEmptiesTheCache() {
        assertEquals(0.0 to 100.0, scale.range)
        assertEquals(0.2, scale.spread, 0.0)
        // A dummy entry, used to see whether the setting change clears the cache.
        scale.cache["level"] = Any()

        store.mutate { it[CHART_ZOOMED_KEY] = true }
        // The stored change only reaches the scale once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(25.0 to 75.0, scale.range)
        assertEquals(0.1, scale.spread, 0.0)
        assertTrue(scale.cache.isEmpty())
    }
}
