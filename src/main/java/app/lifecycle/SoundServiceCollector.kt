/*
 * Collects the service's lifecycle state flow, passing each state to a ServiceStateAction for that
 * service.
 */
package app.lifecycle

import com.quanoria.android.apps.soundmeter.ui.service.SoundService

class SoundServiceCollector(private val service: SoundService)  {
    suspend fun collect() {
        val lifecycleState = service.lifecycle.currentStateFlow
        lifecycleState.collect(ServiceStateAction(service))
    }
}
