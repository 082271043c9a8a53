package app.details

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import app.share.ShareCallback
import app.share.ShareIntentBuilder
import app.wrapper.MultiWrapper
import com.quanoria.android.apps.soundmeter.ui.details.DetailsViewModelImpl

/**
 * [PhotoShareLauncher] saves the [bitmap] to a file and opens a chooser to share it,
 * or shows an error when saving fails.
 */
internal class PhotoShareLauncher(
    private val viewModel: DetailsViewModelImpl,
    private val bitmap: Bitmap,
) {

    suspend operator fun invoke() {
        // Only a successful save builds and launches the share chooser; a failure shows an error
        // with the cause.
        viewModel.timer.saveBitmapAsync(bitmap).onSuccess { file ->
            val shareHelper = viewModel.shareHelper
            val files = listOf(file)
            val subject = (shareHelper.primary as Context).getString(2132018335)
            val intentFactory = shareHelper.tertiary as MultiWrapper
            // Starts empty and is passed to ShareIntentBuilder below with the file, "image/jpeg"
            // and subject.
            val intent = Intent()
            ShareIntentBuilder(
                files,
                "image/jpeg",
                subject,
                null,
                ShareCallback(13),
                intentFactory,
            ).invoke(intent)
            // createChooser wraps the built intent, so the system asks which app receives the
            // share.
            viewModel.launchActivity(
                viewModel.target,
                Intent.createChooser(
                    intent,
                    (shareHelper.primary as Context).getString(2132017394)
                )
            )
        }.onFailure { error ->
            viewModel.showError(viewModel.message(2132017642), error)
        }
    }
}
