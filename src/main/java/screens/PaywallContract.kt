package screens

import billing.BillingListener
import kotlinx.coroutines.flow.StateFlow
import rows.PlanTexts

/** What the paywall screen asks of its view model. */
interface PaywallContract : BillingListener {
    /** The selected plan (a [app.premium.Subscription]), or null before the plans are loaded. */
    fun getUiState(): StateFlow<Any?>

    /** True while the monthly plan is selected, false for the annual one. */
    fun getLoading(): StateFlow<Boolean>

    /** True when the last fetch of the plans failed. */
    fun getSummary(): StateFlow<Boolean>

    /** Both plans' texts. */
    fun getSubscriptions(): StateFlow<PlanTexts>

    /** Fetches the plans; called when the screen starts. */
    fun onStart()

    fun onRetry()

    /** Selects the annual plan. */
    fun stopLoading()

    /** Selects the monthly plan. */
    fun startLoading()

    /** Buys the selected plan, or opens its management in Play when it is bought. */
    fun openSubscriptionManagement()

    /** Fetches the plans again and tells why when that fails. */
    fun onRefreshRequested()

    /** Fetches the plans again a moment later, when Play has taken in a purchase. */
    fun onDelayedRefresh()

    /** A purchase came in: the plans are fetched again. */
    override fun onBillingUpdated() = onDelayedRefresh()
}
