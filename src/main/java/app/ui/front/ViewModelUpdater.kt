/*
 * Saves the view model's current recording through one suspending call.
 */
package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl

class ViewModelUpdater(private val viewModel: FrontViewModelImpl) {
    suspend fun update() {
        viewModel.saveRecording()
    }
}
