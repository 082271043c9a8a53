/*
 * Suspends until the lifecycle owner is at least started, then runs the delayed remote-config
 * refresh.
 */
package analytics.firebase

import app.lifecycle.AppLifecycleTracker
import androidx.lifecycle.whenStarted

suspend fun lifecycleInitCoroutine(
    lifecycleTracker: AppLifecycleTracker,
    manager: FirebaseTracker
) {
    lifecycleTracker.lifecycleOwner.whenStarted { delayedInitCoroutine(manager) }
}
