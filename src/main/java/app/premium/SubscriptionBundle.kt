package app.premium

class SubscriptionBundle(
    val annual: Subscription,
    val monthly: Subscription
) {
    /** The plan the paywall compares the other with: the monthly one. */
    val regular get() = monthly

    /** The plan that costs less a month: the annual one. */
    val discounted get() = annual

    /**
     * Bundles match only when both subscriptions match field by field, including their source
     * offers and purchases.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionBundle) return false

        if (annual != other.annual) return false
        if (monthly != other.monthly) return false

        return true
    }

    override fun hashCode(): Int {
        var result = annual.hashCode()
        result = 31 * result + monthly.hashCode()
        return result
    }

    override fun toString(): String {
        return "MSubscriptionBundle(annual=$annual, monthly=$monthly)"
    }


}
