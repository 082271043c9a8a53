package billing

import ads.manager.AdManager
import android.content.Context

/**
 * The app's billing object: the one that knows whether the user has bought the subscription. The
 * premium flag lives in the billing store ("billing-lib-android3"), where the ads read it too; only
 * a purchase writes it, so a user is unpaid until then.
 */
class BillingManager(private val context: Context) {

    /** Whether the user has a subscription: the history's details and CSV share need one. */
    fun isPremium(): Boolean =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getBoolean(AdManager.premiumKey, false)

    companion object {
        const val STORE = "billing-lib-android3"

        /** The app's billing object, set by the Application at start. */
        @JvmStatic
        var instance: BillingManager? = null
    }
}
