/*
 * Tests the BillingManager singleton. Without a Play Store, fetching subscriptions fails with
 * BILLING_UNAVAILABLE and the user stays unpaid. A reported purchase makes the user premium, which
 * also gives the ad config a block reason and notifies listeners once. hasNewPurchase answers true
 * a single time. A cancelled or empty answer changes nothing. buyPremium is shared so other tests
 * can make the user premium.
 */
package billing

import ads.manager.AdManager
import app.sound.idleMain
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import premium.BillingException

/** Hands the app's billing object a bought annual plan, as Play reports one after a purchase. */
fun buyPremium() {
    // Purchase JSON shaped like Play's report of an acknowledged purchase of the "premium_annual"
    // product.
    val json = """{"orderId":"GPA.1","packageName":"com.quanoria.android.apps.soundmeter","productId":"premium_annual",""" +
        """"purchaseState":0,"purchaseToken":"token","acknowledged":true}"""
    // Calls the purchase callback directly with an OK result, as the billing client would after a
    // purchase.
    BillingManager.instance!!.onPurchasesUpdated(ok(), listOf(Purchase(json, "signature")))
}

private fun ok() = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    // A getter, so every use reads the singleton current at that moment.
    private val manager get() = BillingManager.instance!!
    private var updates = 0

    // Each test instance adds its own listener at construction, so updates counts only that test's
    // notifications.
    init {
        BillingManager.instance!!.listeners.add(object : BillingListener {
            override fun onBillingUpdated() {
                updates++
            }
        })
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun withoutAPlayStoreBillingIsUnavailableAndTheUserUnpaid() {
        // Runs on the main scope and is polled up to 20 times with 50 ms of virtual time each,
        // about one second in all.
        val fetch = MainScope().async { manager.fetchSubscriptions() }
        repeat(20) { if (!fetch.isCompleted) idleMain(50) }
        // getCompleted needs the opt-in above. The failure is returned inside the result, not
        // thrown.
        val error = fetch.getCompleted().exceptionOrNull() as BillingException
        assertEquals(BillingResponseCode.BILLING_UNAVAILABLE, error.code)
        assertFalse(manager.isPremium())
        // Not premium, so the ads have no block reason.
        assertNull(AdManager.config().blockReason())
        assertEquals(0, updates)
    }

    @Test
    fun aPurchaseMakesTheUserPremiumForTheGatesAndTheAds() {
        buyPremium()
        assertTrue(manager.isPremium())
        assertEquals("Premium user", AdManager.config().blockReason())
        assertEquals(1, updates)
        // The flag is consumed on reading, so a second call returns false.
        assertTrue(manager.hasNewPurchase())
        assertFalse(manager.hasNewPurchase())
    }

    @Test
    fun aCancelledOrEmptyAnswerChangesNothing() {
        // A cancelled result with a null purchase list must not count as a purchase.
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null)
        manager.onPurchasesUpdated(ok(), emptyList())
        assertFalse(manager.isPremium())
        assertFalse(manager.hasNewPurchase())
        assertEquals(0, updates)
    }
}
