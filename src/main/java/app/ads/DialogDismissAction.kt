/*
 * Dismisses ad-related dialogs or opens the feedback sheet for an activity. It works as a
 * no-argument function object whose behaviour is fixed by kind at construction.
 */
package app.ads

import androidx.fragment.app.FragmentActivity
import app.ads2.RewardedAdDialog
import analytics.Analytics
import app.feedback.FeedbackSheet
import app.ui.dialog.ProgressDialogFragment
import feedback.FeedbackState
import util.MiscHelpers

/**
 * kind 0 dismisses the rewarded and countdown dialogs, and any other kind shows the feedback
 * sheet. The constructor taking the feedback state selects kind 1.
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
            0 -> {
                (host.supportFragmentManager.findFragmentByTag("RewardedAdDialog") as RewardedAdDialog?)?.dismiss()
                // The three success dialogs are closed by tag through MiscHelpers.
                MiscHelpers.dismissDialog(host, "FeatureRewardedSuccessDialog")
                MiscHelpers.dismissDialog(host, "RewardedInterstitialAdSuccessDialog")
                MiscHelpers.dismissDialog(host, "RemoveAdsRewardedSuccessDialog")
                (host.supportFragmentManager.findFragmentByTag("AdCountdownDialog") as ProgressDialogFragment?)?.dismiss()
            }
            else -> {
                // The event is logged before the sheet is shown, so it is recorded even if showing
                // fails.
                Analytics.logEvent("ShowFeedbackSheet", emptyMap())
                // Any exception thrown while showing, for example after the activity state is
                // saved, is caught and discarded.
                runCatching {
                    FeedbackSheet().show(host.supportFragmentManager, null)
                }
            }
        }
    }
}
