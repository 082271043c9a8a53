package common

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.lifecycle.AppLifecycleTracker
import app.support.CommonHelpers

/** Opens a chooser of the e-mail apps with a message to the app's support, its subject the app's name. */
fun openContactEmail(fragment: Fragment) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@app.example"))
        .putExtra(Intent.EXTRA_SUBJECT, requireNotNull(AppLifecycleTracker.instance).appName)
    CommonHelpers.startActivityFromFragment(fragment, Intent.createChooser(intent, null))
}
