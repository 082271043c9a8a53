/*
 * Backs the paywall screen and works through the shared BillingManager. It keeps the last fetch
 * result in a state flow and derives plan texts, a summary flag and the shown UI state from that
 * result and from the loading flag. Screen callbacks turn into fetches or purchases run through
 * launchWithLoading. Each fetch first clears the stored result and then stores the new one. The
 * view model registers itself as a billing listener when created and unregisters when cleared.
 */
package app.billing

import analytics.Analytics
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import billing.BillingManager
import app.ixlerio.LambdaCallback
import rows.PlanTexts
import premium.BillingException
import premium.PurchaseState
import app.premium.SubscriptionBundle
import premium.SubscriptionPeriod
import screens.PaywallContract
import app.support.CommonHelpers
import app.ads.preload.SwitchLambda
import app.navigation.BaseViewModel
import com.quanoria.android.apps.soundmeter.R

@Suppress("UNCHECKED_CAST")
class PurchaseViewModel(stateHandle: SavedStateHandle) : BaseViewModel(), PaywallContract {

    private val sourceNameState: MutableStateFlow<String>
    private val resultState: MutableStateFlow<Result<SubscriptionBundle>?>
    private val loading: MutableStateFlow<Boolean>
    private val subscriptionStates: StateFlow<PlanTexts>
    private val uiState: StateFlow<Any?>
    private val summaryState: StateFlow<Boolean>
    /** The plans' prices and periods as the paywall shows them. */
    val formatter = PlanFormatter(appContext)
    /**
     * Reads BillingManager.instance on every access and throws if it is null, so billing must be
     * set up before this view model is created.
     */
    private val subscriptions: BillingManager
        get() = BillingManager.instance ?: throw IllegalArgumentException("Required value was null.")

    init {
        // The saved state must carry sourceName or construction fails; the value later becomes
        // part of the purchase event name.
        val sourceName = stateHandle.get<String>("sourceName")
            ?: throw IllegalArgumentException("Update library to version which supports sourceName")
        sourceNameState = MutableStateFlow(sourceName)
        resultState = MutableStateFlow(null)
        loading = MutableStateFlow(false)
        subscriptionStates = CommonHelpers.mapStateFlow(viewModelScope, resultState, SwitchLambda(25, this)) as StateFlow<PlanTexts>
        val selectSubscription = SelectSubscription()
        // The loading flag is passed as SelectSubscription's first argument, so true shows primary
        // and false shows secondary. The initial value is computed from the current flows, so the
        // state holds a value before any emission.
        uiState = combine(loading, subscriptionStates) { isAnnual, subscription -> selectSubscription(isAnnual, subscription) }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            selectSubscription(loading.value, subscriptionStates.value)
        )
        summaryState = CommonHelpers.mapStateFlow(viewModelScope, resultState, LambdaCallback(21)) as StateFlow<Boolean>
        // Undone in onCleared with the same instance.
        subscriptions.listeners.add(this)
    }

    /**
     * Sets the stored result to null while the fetch runs. It then stores the new Result, success
     * or failure, and returns it.
     */
    suspend fun fetchPurchases(): Result<SubscriptionBundle> {
        // nullSymbol is null, so the loops below compare against the value exactly as read.
        val nullSymbol = null

        // Clear the cached result before fetching
        while (true) {
            // Retries until compareAndSet accepts the value just read; a null current value is
            // passed as nullSymbol.
            if (resultState.compareAndSet(resultState.value ?: nullSymbol, nullSymbol)) {
                break
            }
        }

        val result = subscriptions.fetchSubscriptions()
        // Annual is checked first, so if both plans are purchased the period is Annual, and if
        // neither is, null is sent. A failed result leaves the period untouched.
        result.getOrNull()?.let { bundle ->
            Analytics.setSubscriptionPeriod(
                if (bundle.annual.state == PurchaseState.Purchased) SubscriptionPeriod.Annual
                else if (bundle.monthly.state == PurchaseState.Purchased) SubscriptionPeriod.Monthly
                else null
            )
        }

        // Same retry pattern as the clearing loop, this time storing the fetched result.
        while (true) {
            if (resultState.compareAndSet(resultState.value ?: nullSymbol, result)) {
                break
            }
        }

        return result
    }

    override fun onCleared() {
        subscriptions.listeners.remove(this)
    }

    override fun onStart() {
        launchWithLoading { fetchPurchases() }

        // Checked right after launching the fetch, without waiting for it to finish.
        if (subscriptions.hasNewPurchase()) {
            emit(
                messageEvents, getStringResource(R.string.billing_new_purchase)
            )

            // For example, sourceName "settings" gives the event "Purchase_settings".
            Analytics.tracker().logEvent("Purchase_" + sourceNameState.value, emptyMap())

        }
    }


    override fun onRetry() {
        launchWithLoading { fetchPurchases() }
    }

    override fun getUiState(): StateFlow<Any?> = uiState

    override fun getLoading(): StateFlow<Boolean> = loading

    override fun getSummary(): StateFlow<Boolean> = summaryState

    override fun getSubscriptions(): StateFlow<PlanTexts> = subscriptionStates

    override fun stopLoading() {
        while (true) {
            // compareAndSet succeeds only if the value is unchanged since it was read, so the loop
            // ends with false stored.
            if (loading.compareAndSet(loading.value as Boolean, false)) {
                break
            }
        }
    }

    override fun startLoading() {
        while (true) {
            if (loading.compareAndSet(loading.value as Boolean, true)) {
                break
            }
        }
    }

    override fun openSubscriptionManagement() {
        val result = resultState.value
        // Does nothing until a successful fetch result is stored.
        val bundle = result?.getOrNull() ?: return

        // A true loading flag selects monthly and uses annual as the other plan; false does the
        // reverse.
        val selected = if (loading.value as Boolean) bundle.monthly else bundle.annual
        val opposite = if (loading.value as Boolean) bundle.annual else bundle.monthly
        val subscription = selected

        if (subscription.state == PurchaseState.Purchased) {
            // A purchased plan opens the Play Store subscription page for its product id and
            // package; without a package name nothing happens.
            val packageName = subscription.details.purchase?.packageName ?: return
            val skuName = subscription.details.product.productId
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$skuName&package=$packageName")
            emit(navigationEvents, intent)
        } else {
            // The other plan's details go to purchase only when that plan is purchased; otherwise
            // null is passed.
            val oppositeDetails = opposite.takeIf { it.state == PurchaseState.Purchased }?.details
            val details = subscription.details

            launchWithLoading {
                val purchaseResult = subscriptions.purchase(details.product, details.offer, oppositeDetails)
                purchaseResult.exceptionOrNull()?.let { handleSubscriptionError(it) }
            }
        }
    }

    private fun handleSubscriptionError(e: Throwable) {
        // A BillingException with code 3 shows a message to the user; every other error goes to
        // reportError.
        if (e is BillingException && e.code == 3) {
            emit(messageEvents, appContext.getString(R.string.billing_unavailable))
        } else {
            reportError(appContext.getString(R.string.billing_subscription_error), e)
        }
    }

    override fun onRefreshRequested() {
        launchWithLoading {
            val result = fetchPurchases()
            result.exceptionOrNull()?.let { handleSubscriptionError(it) }
        }
    }

    override fun onDelayedRefresh() {
        launchWithLoading {
            // Waits two seconds before fetching; only a successful fetch shows the refreshed
            // message.
            delay(2.seconds)
            val result = fetchPurchases()
            if (result.isSuccess) {
                emit(messageEvents, appContext.getString(R.string.billing_refreshed))
            }
            result.exceptionOrNull()?.let { handleSubscriptionError(it) }
        }
    }

}
