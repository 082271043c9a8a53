package app.ads2

import ads.request.AdEvent
import app.ads.preload.AdPreloader

/**
 * The rewarded ad that removes the ads: its [preloader] and the request that waits, first for the
 * offer's answer, then for the success dialog to close ([pendingCallback]).
 */
class AdDialogConfig(val preloader: AdPreloader) {
    var pendingCallback: ((AdEvent) -> Unit)? = null

    /** Whether a reward is followed by the success dialog. */
    var withSuccessDialog = true

    /** Ends the waiting request, if any, with [event]. */
    fun deliver(event: AdEvent) {
        val waiting = pendingCallback
        pendingCallback = null
        waiting?.invoke(event)
    }
}
