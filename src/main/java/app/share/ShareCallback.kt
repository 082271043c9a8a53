package app.share

import android.content.Intent

/**
 * The last step of a share Intent ([kind] 12 for a CSV, 13 for a screenshot): the receiving app may
 * read the shared content:// URIs.
 */
class ShareCallback(private val kind: Int) : IntentConfigurer {
    override fun invoke(intent: Intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
