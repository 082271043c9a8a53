package ads

/** Told by the consent manager when consent is found to allow ad requests. */
fun interface ConsentObserver {
    fun onConsentUpdated()
}
