package app.ads

import androidx.fragment.app.FragmentActivity
import app.ui.dialog.ProgressDialogFragment
import app.dialogs.RewardedAdDialog
import util.dismissDialog

// DialogDismissAction's kind 0 (see DialogDismissAction.kt): only RewardedDialogCoroutine, which
// nothing calls, uses it.
internal class DialogDismissAction(private val activity: FragmentActivity, internal val kind: Int) : () -> Unit {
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
        }
    }
}
