package billing

/** Told by the billing manager ([purchases.BillingHolder.listeners]) when the purchases change. */
fun interface BillingListener {
    fun onBillingUpdated()
}
