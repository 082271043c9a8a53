package ads.manager

import android.content.Context

/**
 * The ad flags on disk, in the billing library's store ("billing-lib-android3"): billing writes
 * [AdManager.premiumKey] there; the ads read it through [state].
 */
class AdStore {
    /** The last change dispatched by the ads, or null before the first one. */
    var lastChange: AdStateChange? = null
        private set

    fun state(): Map<String, *> =
        AdManager.getAppContext().getSharedPreferences("billing-lib-android3", Context.MODE_PRIVATE).all

    fun dispatch(change: AdStateChange) {
        lastChange = change
    }
}

/** A change of the ads' state dispatched to [AdStore]. */
class AdStateChange(val value: Boolean)
