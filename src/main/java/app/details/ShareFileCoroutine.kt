package app.details

import app.config.AppConfig
import com.quanoria.android.apps.soundmeter.ui.details.DetailsViewModelImpl
import java.io.File

/** Shares the details screen's CSV file ("file"), with its cloud address when it has one. */
internal class ShareFileCoroutine(private val viewModel: DetailsViewModelImpl) {
    suspend operator fun invoke() {
        val file = requireNotNull(viewModel.stateHandle.get<File>("file"))
        val cloudFileName = viewModel.stateHandle.get<String>("cloudFileName")
        val fileUrl = cloudFileName?.let { requireNotNull(AppConfig.instance).mediaUrl + it }
        viewModel.emit(viewModel.navigationEvents, viewModel.shareHelper.createShareIntent(file, fileUrl))
    }
}
