package billing

/** Told when the purchases changed: a plan was bought or Play's answer about them came in. */
interface BillingListener {
    fun onBillingUpdated()
}
