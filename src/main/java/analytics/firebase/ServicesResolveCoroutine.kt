/*
 * Suspending wrapper that asks the tracker to ensure Play services on the activity.
 */
package analytics.firebase

import androidx.fragment.app.FragmentActivity

suspend fun servicesResolveCoroutine(
    manager: FirebaseTracker,
    activity: FragmentActivity
) {
    manager.ensurePlayServices(activity)
}
