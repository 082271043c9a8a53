/*
 * Waits until the app's lifecycle owner is resumed, then runs the ad preload sequence.
 */
package app.ads

import androidx.lifecycle.whenResumed
import app.lifecycle.AppLifecycleTracker

internal suspend fun adLoaderCoroutine(owner: AdDebugManager) {
    requireNotNull(AppLifecycleTracker.instance).lifecycleOwner.whenResumed {
        adSequenceCoroutine(owner)
    }
}
