package app.billing

import adapters.BodyCallAdapter
import analytics.Analytics
import U8.A_2
import U8.F_2
import U8.J_2
import U8.L_2
import U8.v_2
import U8.y_2
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import billing.BillingManager
import app.ixlerio.LambdaCallback
import datastore.DataStoreModule
import events.TrackingAction
import offers.PlanOptions
import premium.BillingException
import premium.PurchaseState
import app.premium.SubscriptionBundle
import premium.SubscriptionPeriod
import screens.PaywallContract
import app.support.CommonHelpers
import app.ads.preload.SwitchLambda
import tracking.EventSinks

class PurchaseViewModel(stateHandle: SavedStateHandle) : BaseViewModel(), PaywallContract {

    private val billingHelper: DataStoreModule = DataStoreModule()
    private val backoff = BodyCallAdapter(27)
    private val sourceNameState: L_2<String>
    private val resultState: L_2<Result<SubscriptionBundle>?>
    private val loading: L_2<Boolean>
    private val subscriptionStates: A_2<PlanOptions>
    private val uiState: A_2<Any?>
    private val summaryState: A_2<String?>
    /**
     * Read on every access, not cached; throws whenever BillingManager.instance is null.
     */
    private val subscriptions: BillingManager
        get() = BillingManager.instance ?: throw IllegalArgumentException("Required value was null.")

    init {
        // Construction fails unless the saved state carries a sourceName.
        val sourceName = stateHandle.get<String>("sourceName")
            ?: throw IllegalArgumentException("Update library to version which supports sourceName")
        sourceNameState = F_2.b(sourceName)
        resultState = F_2.b(null)
        loading = F_2.b(false)
        subscriptionStates = CommonHelpers.mapStateFlow(viewModelScope, resultState, SwitchLambda(25, this))
        val selectSubscription = SelectSubscription()
        uiState = F_2.l(
            v_2(loading, subscriptionStates) { isAnnual, subscription -> selectSubscription(isAnnual, subscription) },
            viewModelScope,
            selectSubscription(loading.getValue(), subscriptionStates.getValue())
        )
        summaryState = CommonHelpers.mapStateFlow(viewModelScope, resultState, LambdaCallback(21))
        // Must stay paired with the removal in onCleared.
        subscriptions.listeners.add(this)
    }

    suspend fun fetchPurchases(): Result<SubscriptionBundle> {
        val nullSymbol = V8.c_2.b

        // Clear the cached result before fetching
        while (true) {
            // Retries until i accepts the value just read; a null current value is passed as
            // nullSymbol.
            if (resultState.i(resultState.getValue() ?: nullSymbol, nullSymbol)) {
                break
            }
        }

        val result = subscriptions.fetchSubscriptions()
        // Annual wins when both are purchased; null when neither is; a failed fetch leaves
        // analytics untouched.
        result.getOrNull()?.let { bundle ->
            Analytics.setSubscriptionPeriod(
                if (bundle.annual.state == PurchaseState.Purchased) SubscriptionPeriod.Annual
                else if (bundle.monthly.state == PurchaseState.Purchased) SubscriptionPeriod.Monthly
                else null
            )
        }

        while (true) {
            // Failures are stored too, so observers of resultState see errors as well as bundles.
            if (resultState.i(resultState.getValue() ?: nullSymbol, result)) {
                break
            }
        }

        return result
    }

    override fun onCleared() {
        subscriptions.listeners.remove(this)
    }

    override fun onStart() {
        launchTask { fetchPurchases() }

        // The fetch above is launched, not awaited, so this check runs without waiting for it.
        if (subscriptions.hasNewPurchase()) {
            send(
                infoMessages, resourceString(2132018405)
            )

            // Event name is the prefix plus the source, e.g. "Purchase_settings".
            Analytics.tracker().logEvent("Purchase_" + sourceNameState.getValue(), emptyMap())

            EventSinks.current().log(TrackingAction(sourceNameState.getValue(), 1))

        }
    }


    override fun onRetry() {
        launchTask { fetchPurchases() }
    }

    override fun getUiState(): A_2<Any?> = uiState

    override fun getLoading(): y_2<Boolean> = loading

    override fun getSummary(): A_2<String?> = summaryState

    override fun getSubscriptions(): J_2<PlanOptions> = subscriptionStates

    override fun stopLoading() {
        while (true) {
            if (loading.i(loading.getValue() as Boolean, false)) {
                break
            }
        }
    }

    override fun startLoading() {
        while (true) {
            if (loading.i(loading.getValue() as Boolean, true)) {
                break
            }
        }
    }

    override fun openSubscriptionManagement() {
        val result = resultState.getValue()
        // Does nothing until a fetch has succeeded.
        val bundle = result?.getOrNull() ?: return

        val selected = if (loading.getValue() as Boolean) bundle.monthly else bundle.annual
        val opposite = if (loading.getValue() as Boolean) bundle.monthly else bundle.annual
        val subscription = selected

        if (subscription.state == PurchaseState.Purchased) {
            // Without a packageName in the purchase data, no intent is sent.
            val packageName = subscription.details.purchase?.let { it.c.optString("packageName") } ?: return
            val skuName = subscription.details.product.c
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$skuName&package=$packageName")
            send(intentEvents, intent)
        } else {
            // Passed only when already purchased, otherwise null.
            val oppositeDetails = opposite.takeIf { it.state == PurchaseState.Purchased }?.details
            val details = subscription.details

            launchTask {
                val purchaseResult = subscriptions.purchase(details.product, details.offer, oppositeDetails)
                purchaseResult.exceptionOrNull()?.let { handleSubscriptionError(it) }
            }
        }
    }

    private fun handleSubscriptionError(e: Throwable) {
        // Code 3 becomes a warning message rather than an error.
        if (e is BillingException && e.code == 3) {
            send(warningMessages, appContext().getString(2132018588))
        } else {
            showError(appContext().getString(2132017634), e)
        }
    }

    override fun onRefreshRequested() {
        launchTask {
            val result = fetchPurchases()
            result.exceptionOrNull()?.let { handleSubscriptionError(it) }
        }
    }

    override fun onDelayedRefresh() {
        launchTask {
            // Waits two seconds before fetching.
            R8.B_2.f(l2.e_2.o0(2, Q8.c_2.SECONDS))
            val result = fetchPurchases()
            // Only a successful fetch shows the info message; failures go to
            // handleSubscriptionError.
            if (result.isSuccess) {
                send(infoMessages, appContext().getString(2132018143))
            }
            result.exceptionOrNull()?.let { handleSubscriptionError(it) }
        }
    }

}
