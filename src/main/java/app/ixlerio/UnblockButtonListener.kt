package app.ixlerio

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.R
import app.analytics.Analytics
import app.config.AppConfig
import app.consent.ConsentFragment
import app.ui.contactSupport
import app.ui.showErrorMessage
import app.ui.showTextMessage
import app.ui.stringOf
import kotlinx.coroutines.launch

/**
 * Listener for the three unblock options
 * @param fragment The IxleRioFragment containing the clicked button
 * @param type UnblockButtonListener.CONSENT | PREMIUM | CONTACT
 */
internal class UnblockButtonListener(private val fragment: IxleRioFragment, private val type: Int) :
    View.OnClickListener {
    /**
     * Any type other than CONSENT or PREMIUM falls through to contact support.
     */
    override fun onClick(view: View) {
        when(type){
            CONSENT -> {
                Analytics.get().logEvent("UnblockConsentClick", emptyMap())
                fragment.activity?.also { activity ->
                    activity.lifecycleScope.launch {
                        val error = ConsentFragment.consentManager.requestConsent(activity).exceptionOrNull()
                        if (error != null) {
                            fragment.showErrorMessage(stringOf(2132017631, fragment), error)
                        }
                    }
                }
            }
            PREMIUM -> {
                Analytics.get().logEvent("UnblockPremiumClick", emptyMap())
                 // With no premium action configured, a text message is shown instead. With an
                 // action but no attached activity, the click does nothing.
                 if(AppConfig.get().features.premiumAction != null) {
                     fragment.activity?.also { AppConfig.get().features.premiumAction?.invoke(it) }
                 }else fragment.showTextMessage(stringOf(R.string.account_info_menu_shop_coins, fragment))
            }
            else -> {
                Analytics.get().logEvent("UnblockContactClick", emptyMap())
                fragment.contactSupport()
            }
        }
    }

    /**
     * Values passed as the constructor's type.
     */
    companion object {
        const val CONSENT = 0
        const val PREMIUM = 1
        const val CONTACT = 2
    }
}
