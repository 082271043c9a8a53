package app.lifecycle

import androidx.lifecycle.Lifecycle
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import kotlinx.coroutines.flow.FlowCollector

/** Logs each lifecycle state the service goes through. */
class ServiceStateAction(private val service: SoundService) : FlowCollector<Lifecycle.State> {
    override suspend fun emit(value: Lifecycle.State) {
        service.logState(value)
    }
}
