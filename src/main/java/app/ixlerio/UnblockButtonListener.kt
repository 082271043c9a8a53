/*
 * Handles clicks on the three buttons of the blocking screen, where the type fixed at construction
 * picks the action. Each click first logs its own analytics event, then runs the consent flow,
 * invokes the configured premium action, or opens a contact email. Any type other than CONSENT or
 * PREMIUM takes the contact branch.
 */
package app.ixlerio

import android.view.View
import androidx.lifecycle.lifecycleScope
import ads.manager.AdManager
import analytics.Analytics
import app.R
import app.ads.consent.ConsentManager
import app.support.CommonHelpers
import common.openContactEmail
import kotlinx.coroutines.launch

/**
 * Listener for the three unblock options
 * @param fragment The IxleRioFragment containing the clicked button
 * @param type UnblockButtonListener.CONSENT | PREMIUM | CONTACT
 */
internal class UnblockButtonListener(private val fragment: IxleRioFragment, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when(type){
            CONSENT -> {
                Analytics.logEvent("UnblockConsentClick", emptyMap())
                // If the fragment is not attached, activity is null and the click only logs the
                // event. The coroutine runs in the activity's lifecycleScope, so it is cancelled
                // when the activity is destroyed.
                fragment.activity?.also { activity ->
                    activity.lifecycleScope.launch {
                        // runConsentFlow returns a Result. Only a failure shows a message, which
                        // carries the exception; a success does nothing more here.
                        val error = ConsentManager.instance.runConsentFlow(activity).exceptionOrNull()
                        if (error != null) {
                            CommonHelpers.showErrorMessage(fragment, CommonHelpers.getContextString(R.string.ads_blocked_consent_error, fragment), error)
                        }
                    }
                }
            }
            PREMIUM -> {
                Analytics.logEvent("UnblockPremiumClick", emptyMap())
                 // If no premium action is configured, a message about buying coins is shown
                 // instead. If an action is set but the fragment has no activity, nothing happens.
                 if(AdManager.config().premiumAction != null) {
                     fragment.activity?.also { AdManager.config().premiumAction?.invoke(it) }
                 }else CommonHelpers.showInfoMessage(fragment, CommonHelpers.getContextString(R.string.account_info_menu_shop_coins, fragment))
            }
            else -> {
                Analytics.logEvent("UnblockContactClick", emptyMap())
                openContactEmail(fragment)
            }
        }
    }

    companion object {
        /**
         * The type values are 0, 1 and 2; 2, or any value outside these, goes to the contact
         * branch.
         */
        const val CONSENT = 0
        const val PREMIUM = 1
        const val CONTACT = 2
    }
}
