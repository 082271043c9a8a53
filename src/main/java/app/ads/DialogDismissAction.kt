package app.ads

import androidx.fragment.app.FragmentActivity
import app.analytics.Analytics
import app.feedback.FeedbackSheet
import feedback.FeedbackState

/**
 * kind 0 dismisses the rewarded and countdown dialogs (in DialogDismissActionUnused.kt, kept out
 * with the rewarded dialog flow that uses it), and any other kind shows the feedback sheet. The
 * constructor taking the feedback state selects kind 1.
 */
internal class DialogDismissAction private constructor(
    private val activity: FragmentActivity,
    @JvmField internal val kind: Int
) : () -> Unit {
    constructor(state: FeedbackState, activity: FragmentActivity) : this(activity, 1)
    constructor(activity: FragmentActivity) : this(activity, 0)

    override fun invoke() {
        val host = activity
        when (kind) {
            else -> {
                Analytics.logEvent("ShowFeedbackSheet", emptyMap())
                // Failures showing the sheet are swallowed, and the analytics event has already
                // been logged.
                runCatching {
                    FeedbackSheet().show(host.supportFragmentManager, null)
                }
            }
        }
    }
}
