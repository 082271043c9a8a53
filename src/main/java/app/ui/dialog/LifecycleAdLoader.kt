package app.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withStarted
import loading.dismissLoadingDialog

class LifecycleAdLoader(private val activity: FragmentActivity) {

    suspend fun dismissWhenStarted() {
        // Waits until the activity is at least STARTED before the "AdLoader" dialog is dismissed.
        activity.withStarted { }
        // If the coroutine is cancelled before STARTED, this never runs.
        dismissLoadingDialog(activity, "AdLoader")
    }

    companion object {
        /** Dismisses a loading dialog left over in [activity] once it is started. */
        suspend fun observe(activity: FragmentActivity) = LifecycleAdLoader(activity).dismissWhenStarted()
    }
}
