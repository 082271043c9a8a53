package app.ads

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withStarted

/**
 * Dismisses the rewarded ad dialogs of [hostActivity] once [activity] is at least started.
 */
suspend fun rewardedDialogCoroutine(activity: FragmentActivity, hostActivity: FragmentActivity) {
    // Runs at once if already started, otherwise suspends until then, and throws if the activity
    // is destroyed first.
    activity.withStarted(DialogDismissAction(hostActivity))
}
