package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import com.quanoria.android.apps.soundmeter.R
import app.sound.data.SavedSoundData
import app.config.AppConfig

/**
 * Writes the measurement's file (from its local readings, or downloaded from its cloud address) and
 * asks the screen to open its details.
 */
class PrepareDetailsAction(
    private val soundData: SavedSoundData,
    private val viewModel: HistoryViewModelImpl
) {
    suspend operator fun invoke() {
        val cloudFileName = soundData.cloudFileName
        // With no cloud name, a null url is passed and only the local file is written.
        val url = if (cloudFileName != null) {
            requireNotNull(AppConfig.instance).mediaUrl + cloudFileName
        } else {
            null
        }
        viewModel.fileManager.exportCsvAsync(soundData.localFileName, url)
            .onSuccess {
                // The emitted pair has the same shape as the Pair<File, String?> that
                // OpenDetailsAction receives.
                viewModel.detailsEvents.emit(it to soundData.cloudFileName)
            }
            .onFailure {
                viewModel.reportError(viewModel.getStringResource(R.string.couldnt_upload_qr_code), it)
            }
    }
}
