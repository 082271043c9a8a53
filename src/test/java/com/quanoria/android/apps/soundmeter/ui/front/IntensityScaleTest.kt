/*
 * Robolectric test of the intensity scale list: ItemAdapter binds one row for each level of the
 * default scale and highlights the row chosen by selectedPosition.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import app.sound.scale.ScaleResolver
import app.ui.front.ItemAdapter
import com.quanoria.android.apps.soundmeter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IntensityScaleTest {

    @Test
    fun theRowWhoseBandHoldsTheLevelIsHighlighted() {
        val scale = ScaleResolver.DEFAULT
        // The scale is set before the selection, and the selection is looked up with levelOf, so
        // the row index follows from the scale's bands.
        val adapter = ItemAdapter()
        adapter.scale = scale
        // 45 dB lies in the second band (30 to 60 dB).
        adapter.selectedPosition = scale.levels.indexOf(scale.levelOf(45.0))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())

        // Creates and binds a view holder for each position by hand under a bare FrameLayout, with
        // no RecyclerView and no layout pass.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }

        // Five rows, and only the row at index 1 is selected.
        assertEquals(listOf(false, true, false, false, false), rows.map { it.isSelected })
        val title = rows[1].findViewById<TextView>(R.id.intensityTitle)!!
        assertEquals(scale.levels[1].label, title.text.toString())
        // The selected row's title is white and the others stay black.
        assertEquals(Color.WHITE, title.currentTextColor)
        assertEquals(Color.BLACK, rows[0].findViewById<TextView>(R.id.intensityTitle)!!.currentTextColor)
    }
}
