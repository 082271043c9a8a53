/*
 * Sets the requested orientation of one activity on behalf of its fragments. Each lockOrientation
 * call cancels any pending request and launches a new one in the activity's lifecycleScope that
 * waits 200 ms. When pause and resume calls follow each other quickly, only the last mode is
 * applied. The locker registers itself as a lifecycle observer when it is built. On destroy it
 * cancels its job, leaves the shared instances map and unregisters.
 */
package app.navigation

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class OrientationLocker(private val activity: FragmentActivity) : DefaultLifecycleObserver {
    private var job: Job? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit

    fun lockOrientation(orientationMode: OrientationMode) {
        // Cancel first so that a request still waiting on its delay cannot overwrite this one.
        job?.cancel()
        job = activity.lifecycleScope.launch {
            delay(200.milliseconds)
            val screenLayout = activity.resources.configuration.screenLayout.and(
                Configuration.SCREENLAYOUT_SIZE_MASK
            )
            // The lock modes only fix the orientation on screens smaller than large.
            val landscapeOrientation = if (screenLayout < Configuration.SCREENLAYOUT_SIZE_LARGE)
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            val portraitOrientation = if (screenLayout < Configuration.SCREENLAYOUT_SIZE_LARGE)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            val orientation = when (orientationMode) {
                // Landscape and Portrait apply on every screen size, unlike the Lock variants.
                OrientationMode.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                OrientationMode.LockLandscape -> landscapeOrientation
                OrientationMode.LockPortrait -> portraitOrientation
                OrientationMode.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                OrientationMode.Unlocked -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            activity.requestedOrientation = orientation
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        job?.cancel()
        instances -= activity
        activity.lifecycle.removeObserver(this)
    }

    companion object {
        /**
         * Keyed by activity so that all fragments of one activity share a locker. Entries stay
         * until that activity's onDestroy.
         */
        val instances = mutableMapOf<FragmentActivity, OrientationLocker>()
    }
}
