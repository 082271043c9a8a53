package rows

import app.premium.SubscriptionBundle

/**
 * The paywall's texts of both plans ("-" until they are loaded): the regular (monthly) and the
 * discounted (annual) plan's total and period, the annual plan's price a month and its saving.
 */
class PlanTexts(
    val regularTotal: String,
    val discountedTotal: String,
    val perUnit: String,
    val save: String,
    val regularPeriod: String,
    val discountedPeriod: String,
    val plans: SubscriptionBundle?
) {
    /** The monthly plan, selected while the view model's selection flag is true. */
    val primary get() = plans?.regular

    /** The annual plan. */
    val secondary get() = plans?.discounted
}
