/*
 * Hands each new intensity scale to the fragment's adapter and reports all its data as changed, so
 * every bound row rebinds with the new scale.
 */
package app.ui.front

import app.sound.scale.IntensityScale
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

class IntensityScaleCollector(private val fragment: FrontFragment) {
    suspend fun collect(intensityScale: IntensityScale) {
        val adapter = fragment.adapter
        adapter.scale = intensityScale
        adapter.notifyDataSetChanged()
    }
}
