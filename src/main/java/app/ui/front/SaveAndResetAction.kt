/*
 * Saves the recording and drops the measurement only when saving reports success.
 */
package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl

internal class SaveAndResetAction(private val viewModel: FrontViewModelImpl) {

    suspend fun execute() {
        if (viewModel.saveRecording()) {
            viewModel.dropMeasurement()
        }
    }
}
