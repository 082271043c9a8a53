package app.ui.front

import app.sound.RunningState
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl

internal class StartMeasurementsAction(private val viewModel: FrontViewModelImpl) {

    suspend fun execute() {
        val soundManager = viewModel.soundManager
        // A running measurement is paused here. Otherwise it is loaded and started, and an error
        // is reported only when it is then neither running nor starting.
        if (soundManager.state is RunningState) {
            soundManager.pause()
        } else if (!soundManager.loadAndStart()) {
            viewModel.reportError(
                viewModel.getStringResource(R.string.counters_start_failed),
                Error("Failed to start measurements")
            )
        }
    }
}
