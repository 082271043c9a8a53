package purchases

import billing.BillingListener

/**
 * The billing state's holder that screens listen to. The billing manager with its purchases comes
 * with the purchases issue and tells [listeners] of each change; the Application sets [instance].
 */
class BillingHolder {
    val listeners: MutableSet<BillingListener> = mutableSetOf()

    companion object {
        @JvmStatic
        var instance: BillingHolder? = null
    }
}
