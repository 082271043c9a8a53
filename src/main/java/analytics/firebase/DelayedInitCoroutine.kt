/*
 * Waits 100 ms, then refreshes the tracker's remote config, logging any failure instead of
 * throwing.
 */
package analytics.firebase

import kotlinx.coroutines.delay
import logging.Logger

suspend fun delayedInitCoroutine(manager: FirebaseTracker) {
    delay(100)
    manager.updateRemoteConfig()
        .onFailure { e ->
            Logger.instance.error("halo_firebase_lib", e.toString())
        }
}
