package app.billing

import offers.PlanOptions

class SelectSubscription : (Boolean, PlanOptions) -> Any? {
    override fun invoke(isAnnual: Boolean, subscription: PlanOptions): Any? {
        // True yields primary and false yields secondary; nothing else is inspected.
        return if (isAnnual) subscription.primary else subscription.secondary
    }
}
