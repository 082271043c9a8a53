package app.ads

import androidx.fragment.app.FragmentActivity
import app.analytics.Analytics
import app.ui.dialog.ProgressDialogFragment
import app.dialogs.RewardedAdDialog
import app.feedback.FeedbackSheet
import kotlinx.coroutines.CoroutineScope
import util.dismissDialog

/**
 * kind 0 dismisses the rewarded and countdown dialogs, and any other kind shows the feedback
 * sheet. The constructor taking a scope selects kind 1.
 */
internal class DialogDismissAction private constructor(
    private val activity: FragmentActivity,
    @JvmField internal val kind: Int
) : () -> Unit {
    constructor(scope: CoroutineScope, activity: FragmentActivity) : this(activity, 1)
    constructor(activity: FragmentActivity) : this(activity, 0)

    override fun invoke() {
        val host = activity
        when (kind) {
            0 -> {
                (host.supportFragmentManager.findFragmentByTag("RewardedAdDialog") as RewardedAdDialog?)?.g0()
                host.dismissDialog("FeatureRewardedSuccessDialog")
                host.dismissDialog("RewardedInterstitialAdSuccessDialog")
                host.dismissDialog("RemoveAdsRewardedSuccessDialog")
                (host.supportFragmentManager.findFragmentByTag("AdCountdownDialog") as ProgressDialogFragment?)?.g0()
            }
            else -> {
                Analytics.logEvent("ShowFeedbackSheet", emptyMap())
                // Failures showing the sheet are swallowed, and the analytics event has already
                // been logged.
                runCatching {
                    FeedbackSheet().l0(host.supportFragmentManager, null)
                }
            }
        }
    }
}
