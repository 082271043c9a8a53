/*
 * Refreshes consent info for an activity, logs how long the refresh took, and notifies the
 * manager's listeners only if ads may now be requested.
 */
package app.ads.consent

import androidx.fragment.app.FragmentActivity
import forms.ConsentCommands
import kotlinx.coroutines.CoroutineScope
import kotlinx.datetime.Clock
import logging.Logger

class ConsentInfoUpdateCoroutine(
    val manager: ConsentManager,
    val activity: FragmentActivity
) {
    suspend fun run(scope: CoroutineScope) {
        val started = Clock.System.now()
        ConsentCommands.requestUpdate(activity)

        val message = "Finished consent info update in ${Clock.System.now() - started}"
        Logger.instance.debug("halo_ads_lib", message)

        if (manager.canRequestAds()) {
            manager.notifyListeners()
        }
    }
}
