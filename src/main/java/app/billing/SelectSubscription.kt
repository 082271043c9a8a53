/*
 * Picks the plan text to show: primary when the flag is true, secondary otherwise.
 */
package app.billing

import rows.PlanTexts

class SelectSubscription : (Boolean, PlanTexts) -> Any? {
    override fun invoke(isAnnual: Boolean, subscription: PlanTexts): Any? {
        return if (isAnnual) subscription.primary else subscription.secondary
    }
}
