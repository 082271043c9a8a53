package billing

/** Told when the purchases changed: a plan was bought or Play's answer about them came in. */
fun interface BillingListener {
    fun onBillingUpdated()
}
