/*
 * Fills a share Intent from a list of files. It picks single or multiple send by file count and
 * sets the MIME type (any type when null), the subject and optional text. It then attaches the
 * URIs that uriProvider returns for the files and hands the intent to lastStep.
 */
package app.share

import android.content.Intent
import android.net.Uri
import app.wrapper.MultiWrapper
import java.io.File
import java.util.ArrayList

class ShareIntentBuilder(
    private val files: List<File>,
    private val mimeType: String?,
    private val title: String,
    private val text: String?,
    private val lastStep: IntentConfigurer,
    private val uriProvider: MultiWrapper,
) : IntentConfigurer {

    override fun invoke(intent: Intent) {
        intent.action = if (files.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND
        intent.type = mimeType ?: "*/*"
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        if (files.size > 1) {
            val uris = arrayListOf<Uri>()
            // Files that get no URI from uriProvider are left out.
            files.forEach { uriProvider.getUriForFile(it)?.let(uris::add) }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        } else {
            // With no files, or one file that gets no URI, EXTRA_STREAM is put with a null value.
            intent.putExtra(Intent.EXTRA_STREAM, files.firstOrNull()?.run(uriProvider::getUriForFile))
        }
        // lastStep runs last, so it can override anything set above.
        lastStep(intent)
    }
}
