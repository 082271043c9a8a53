package billing

import ads.manager.AdManager
import analytics.Analytics
import android.content.Context
import app.impact.SoundCommands
import app.lifecycle.AppLifecycleTracker
import app.premium.Offer
import app.premium.Subscription
import app.premium.SubscriptionBundle
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.Currency
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import premium.BillingException
import premium.PurchaseState

/**
 * The app's billing object, on Google Play Billing: it connects, fetches the subscription offers
 * (annual and monthly), buys or switches a plan, acknowledges purchases and tells its [listeners].
 * The premium flag lives in the billing store ([STORE]), where the ads read it too; only a purchase
 * that Play reports writes it, so a user is unpaid until then.
 */
class BillingManager(private val context: Context) : PurchasesUpdatedListener, BillingClientStateListener {

    val listeners: MutableSet<BillingListener> = SoundCommands.newSet()

    /** The callers waiting for the connection that is being set up. */
    private val connectionWaiters = LinkedHashSet<(Result<BillingClient>) -> Unit>()

    private val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Set by a purchase until the paywall has said thank you. */
    @Volatile
    private var newPurchase = false

    private val store get() = context.getSharedPreferences(STORE, Context.MODE_PRIVATE)

    /** Whether the user has a subscription: the history's details and CSV share need one. */
    fun isPremium(): Boolean = store.getBoolean(AdManager.premiumKey, false)

    /** Whether a plan was bought since the last call. */
    fun hasNewPurchase(): Boolean = newPurchase.also { newPurchase = false }

    /** The connected client, or the failure of connecting ([BillingException] with Play's code). */
    suspend fun ensureConnected(): Result<BillingClient> {
        if (client.isReady) {
            return Result.success(client)
        }
        // The waiter is registered before the connection starts, so an immediate result still
        // resumes this caller; concurrent callers share one connection attempt.
        return suspendCancellableCoroutine { continuation ->
            val start = synchronized(connectionWaiters) {
                connectionWaiters.add { continuation.resume(it) }
                connectionWaiters.size == 1
            }
            if (start) client.startConnection(this)
        }
    }

    override fun onBillingSetupFinished(result: BillingResult) = notifyConnection(result)

    override fun onBillingServiceDisconnected() = notifyConnection(null)

    private fun notifyConnection(result: BillingResult?) {
        // Success requires response code 0 and a ready client. A null result means the service
        // disconnected.
        val outcome: Result<BillingClient> =
            if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK && client.isReady) {
                Result.success(client)
            } else {
                Result.failure(
                    if (result != null) BillingException(result.responseCode, result.debugMessage)
                    else Error("BillingServiceDisconnected")
                )
            }
        val waiters = synchronized(connectionWaiters) { connectionWaiters.toList().also { connectionWaiters.clear() } }
        waiters.forEach { it(outcome) }
    }

    /**
     * The annual and monthly plans with their offers and prices, each marked purchased or not;
     * Play's list of purchases also brings the premium flag up to date.
     */
    suspend fun fetchSubscriptions(): Result<SubscriptionBundle> = runCatching {
        val client = ensureConnected().getOrThrow()
        val purchases = suspendCancellableCoroutine { continuation ->
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            ) { result, list -> continuation.resume(result.orThrow() to list) }
        }.second.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        handlePurchases(purchases, fromQuery = true)
        val products = suspendCancellableCoroutine { continuation ->
            val params = QueryProductDetailsParams.newBuilder().setProductList(
                listOf(ANNUAL, MONTHLY).map {
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
                }
            ).build()
            client.queryProductDetailsAsync(params) { result, list -> continuation.resume(result.orThrow() to list) }
        }.second
        fun plan(id: String): Subscription {
            val product = products.firstOrNull { it.productId == id } ?: throw BillingException(4, "$id not found")
            val offer = requireNotNull(product.subscriptionOfferDetails?.firstOrNull())
            val phase = offer.pricingPhases.pricingPhaseList.last()
            val price = phase.priceAmountMicros / 1_000_000.0
            val months = if (id == ANNUAL) 12 else 1
            val purchase = purchases.firstOrNull { id in it.products }
            val freeDays = offer.pricingPhases.pricingPhaseList
                .firstOrNull { it.priceAmountMicros == 0L }?.billingPeriod?.removePrefix("P")?.removeSuffix("D")?.toIntOrNull() ?: 0
            return Subscription(
                price, price / months, Currency.getInstance(phase.priceCurrencyCode),
                if (purchase != null) PurchaseState.Purchased else PurchaseState.NotPurchased,
                freeDays, Offer(product, offer, purchase)
            )
        }
        SubscriptionBundle(plan(ANNUAL), plan(MONTHLY))
    }

    /**
     * Buys [product]'s [offer] in the app's current activity; with [oldOffer], the plan bought
     * before is switched to this one. Play's answer comes through [onPurchasesUpdated].
     */
    suspend fun purchase(product: ProductDetails, offer: ProductDetails.SubscriptionOfferDetails, oldOffer: Offer?): Result<Unit> =
        runCatching {
            val client = ensureConnected().getOrThrow()
            val activity = requireNotNull(AppLifecycleTracker.instance?.currentFragmentActivity)
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product).setOfferToken(offer.offerToken).build()
                )
            )
            oldOffer?.purchase?.let {
                params.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(it.purchaseToken).build()
                )
            }
            withContext(Dispatchers.Main) { client.launchBillingFlow(activity, params.build()) }.orThrow()
        }

    /** Play's answer to a purchase: bought plans make the user premium and are acknowledged. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (bought.isEmpty()) return
        newPurchase = true
        handlePurchases(bought, fromQuery = false)
    }

    /**
     * Writes the premium flag and the user properties from [purchases] (a query's answer may also
     * take premium away), acknowledges what isn't yet and tells the listeners.
     */
    private fun handlePurchases(purchases: List<Purchase>, fromQuery: Boolean) {
        val premium = purchases.isNotEmpty()
        if (premium || fromQuery) {
            store.edit().putBoolean(AdManager.premiumKey, premium).apply()
            Analytics.setUserProperty("SubscriptionPurchased", premium.toString())
            Analytics.setUserProperty("SubscriptionPurchaseId", purchases.firstOrNull()?.orderId)
        }
        purchases.filterNot { it.isAcknowledged }.forEach { purchase ->
            if (client.isReady) {
                client.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                ) { }
            }
        }
        listeners.forEach { it.onBillingUpdated() }
    }

    private fun BillingResult.orThrow() {
        if (responseCode != BillingClient.BillingResponseCode.OK) throw BillingException(responseCode, debugMessage)
    }

    companion object {
        const val STORE = "billing-lib-android3"

        /** The subscription plans' product ids. */
        const val ANNUAL = "premium_annual"
        const val MONTHLY = "premium_monthly"

        /** The app's billing object, set by the Application at start. */
        @JvmStatic
        var instance: BillingManager? = null
    }
}
