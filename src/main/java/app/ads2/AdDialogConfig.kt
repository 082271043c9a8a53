package app.ads2

import ads.request.AdEvent
import app.ads.preload.AdPreloader

/**
 * The rewarded ad that removes the ads: its [preloader] and the request that waits, first for the
 * offer's answer, then for the success dialog to close ([onDismiss], also called pendingCallback).
 */
class AdDialogConfig(val preloader: AdPreloader) {
    var onDismiss: ((AdEvent) -> Unit)? = null

    var pendingCallback by ::onDismiss

    /** Whether a reward is followed by the success dialog. */
    var withSuccessDialog = true

    /** Ends the waiting request, if any, with [event]. */
    fun deliver(event: AdEvent) {
        val waiting = onDismiss
        onDismiss = null
        waiting?.invoke(event)
    }
}
