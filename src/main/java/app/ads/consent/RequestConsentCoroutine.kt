/*
 * Runs a consent info update for the activity through the manager's shared, one-at-a-time update
 * path.
 */
package app.ads.consent

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope

class RequestConsentCoroutine(
    val manager: ConsentManager,
    val activity: FragmentActivity
) {
    suspend fun run(scope: CoroutineScope) {
        manager.requestConsentUpdate(activity)
    }
}
