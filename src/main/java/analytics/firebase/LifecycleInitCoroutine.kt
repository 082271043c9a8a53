package analytics.firebase

import app.lifecycle.AppLifecycleTracker
import androidx.lifecycle.whenStarted

suspend fun lifecycleInitCoroutine(
    state: AppLifecycleTracker,
    manager: FirebaseTracker
) {
    // whenStarted holds the refresh until the owner is at least STARTED.
    state.lifecycleOwner.whenStarted { delayedInitCoroutine(manager) }
}
