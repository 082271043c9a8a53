package purchases

import billing.BillingManager

/** The billing object under the name the settings screen reaches it by. */
object BillingHolder {
    val instance: BillingManager? get() = BillingManager.instance
}
