package app.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.withStarted

class LifecycleAdLoader(private val activity: FragmentActivity) {

    suspend fun load() {
        // Waits until the activity is at least STARTED before the ad is loaded.
        activity.withStarted { }
        // If the coroutine is cancelled before STARTED, this never runs.
        android.support.v4.media.session.a_2.g(activity, "AdLoader")
    }
}
