package app.ui.front

import app.sound.RunningState
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl

internal class StartMeasurementsAction(private val viewModel: FrontViewModelImpl) {

    suspend fun execute() {
        val sm = viewModel.soundManager
        // A running session is finished here. Otherwise an error is reported only when no active
        // session exists, so an idle manager with a session stays silent.
        if (sm.state is RunningState) {
            sm.finish()
        } else if (!sm.hasActiveSession()) {
            viewModel.reportError(
                viewModel.getStringResource(R.string.counters_start_failed),
                Error("Failed to start measurements")
            )
        }
    }
}
