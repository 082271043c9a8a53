package history

import app.sound.data.SavedSoundData
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl

/**
 * Deletes [soundData], or every measurement when it is null, as the delete dialogs' confirm asks.
 * The data manager's listeners then reload the list; a failure is reported.
 */
class DeleteSoundDataAction(
    private val soundData: SavedSoundData?,
    private val viewModel: HistoryViewModelImpl
) {
    suspend operator fun invoke() {
        val dataManager = viewModel.dataManager
        val result = if (soundData != null) dataManager.delete(soundData) else dataManager.deleteAll()
        result.onFailure {
            viewModel.reportError(viewModel.getStringResource(R.string.delete_failed), it)
        }
    }
}
