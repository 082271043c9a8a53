/*
 * Shows, dismisses and listens for reward success dialogs in an activity's fragment manager, all
 * found by the same tag string. showRewardDialog builds a message from the key, then reuses a
 * dialog already registered under that tag or creates one with the message as its argument.
 * dismissDialog and onDialogResult look up or listen on that tag.
 */
package util

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.CallbackAdapter
import com.quanoria.android.apps.soundmeter.R
import dialogs.ResultListener
import reward.RewardSuccessDialog
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * The reward success dialogs' helpers. The library code that R8 merged into this class is in
 * MiscHelpersUnused.kt, kept out of the build.
 */
class MiscHelpers {

    companion object {
        fun showRewardDialog(activity: FragmentActivity, key: String, rewardDuration: Duration): RewardSuccessDialog {
            // Hours are truncated toward zero, so a 90-minute reward reads as 1; any other key
            // throws IllegalStateException before any dialog is touched.
            val message = when (key) {
                "RemoveAdsRewardedSuccessDialog" -> activity.getString(R.string.reward_ads_removed_success_message, rewardDuration.toLong(DurationUnit.HOURS).toInt())
                "RewardedInterstitialAdSuccessDialog" -> activity.getString(R.string.reward_interstitial_success_message, rewardDuration.toLong(DurationUnit.HOURS).toInt())
                "FeatureRewardedSuccessDialog" -> activity.getString(R.string.reward_offline_success_message, rewardDuration.toLong(DurationUnit.HOURS).toInt())
                else -> error("Unknown key=$key")
            }

            val args = bundleOf("message" to message)

            val fragmentManager = activity.supportFragmentManager
            val dialogFragment: RewardSuccessDialog
            val existingDialog = fragmentManager.findFragmentByTag(key)
            // A reused dialog keeps its earlier arguments, so the message built above reaches only
            // a newly created dialog.
            dialogFragment = if (existingDialog != null) {
                (existingDialog as RewardSuccessDialog).also {
                    it.show(fragmentManager, activity, key)
                }
            } else {
                RewardSuccessDialog().apply {
                    arguments = args
                    show(fragmentManager, activity, key)
                }
            }
            return dialogFragment
        }

        fun dismissDialog(activity: FragmentActivity, tag: String) {
            val dialogFragment = activity.supportFragmentManager.findFragmentByTag(tag)
            // No fragment under the tag makes dismiss a no-op, while a fragment of another type
            // makes the cast throw.
            val dialog = (dialogFragment as RewardSuccessDialog?)
            dialog?.dismiss()
        }

        /** Runs [listener] each time the dialog shown under [key] posts its result, when it closes. */
        fun onDialogResult(activity: FragmentActivity, key: String, listener: () -> Unit) {
            // Registering again for the same key replaces the earlier listener, and the
            // registration is bound to the activity's lifecycle.
            activity.supportFragmentManager.setFragmentResultListener(key, activity, ResultListener(CallbackAdapter(2, listener), 1))
        }
    }
}
