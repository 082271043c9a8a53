package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl

/** Reloads the list after a change: the update runs as its own job in the view model's scope. */
class ViewModelRefreshJob(private val viewModel: HistoryViewModelImpl) {
    suspend operator fun invoke() {
        viewModel.launch { SoundListLoader(viewModel)() }
    }
}
