/*
 * Initializes the view model's sound manager; load finishes when that suspending call returns.
 */
package app.ui.front

import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl

class ViewModelLoader(private val viewModel: FrontViewModelImpl) {
    suspend fun load() {
        viewModel.soundManager.initialize()
    }
}
