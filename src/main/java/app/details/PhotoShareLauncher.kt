/*
 * Passes the file store's save result to the UI. On success, it builds a JPEG share intent for
 * that single file and emits a chooser wrapping it as a navigation event. On failure, it reports a
 * screenshot error with the thrown cause. The share helper's primary supplies the context for
 * strings, and its tertiary supplies the URI provider.
 */
package app.details

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import app.share.ShareCallback
import app.share.ShareIntentBuilder
import app.wrapper.MultiWrapper
import com.quanoria.android.apps.soundmeter.R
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
        viewModel.fileStore.saveBitmapAsync(bitmap).onSuccess { file ->
            val shareHelper = viewModel.shareHelper
            val files = listOf(file)
            val subject = (shareHelper.primary as Context).getString(R.string.share_subject)
            val uriProvider = shareHelper.tertiary as MultiWrapper
            val intent = Intent()
            // The builder fills this empty intent in place before the chooser wraps it.
            ShareIntentBuilder(
                files,
                "image/jpeg",
                subject,
                null,
                ShareCallback(13),
                uriProvider,
            ).invoke(intent)
            viewModel.emit(
                viewModel.navigationEvents,
                Intent.createChooser(
                    intent,
                    (shareHelper.primary as Context).getString(R.string.chooser_title)
                )
            )
        }.onFailure { error ->
            viewModel.reportError(viewModel.getStringResource(R.string.screenshot_failed), error)
        }
    }
}
