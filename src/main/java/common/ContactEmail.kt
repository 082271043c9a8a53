package common

import analytics.Tracker
import androidx.fragment.app.Fragment
import app.support.CommonHelpers

/** Opens a chooser of the e-mail apps with the tracker's support e-mail: the app's and device's data. */
fun openContactEmail(fragment: Fragment) {
    val userId = runCatching { Tracker.instance.getUserId() }.getOrDefault("")
    CommonHelpers.startActivityFromFragment(fragment, Tracker.instance.createFeedbackIntent(userId, null))
}
