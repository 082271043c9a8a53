package app.premium

import java.util.Currency
import premium.PurchaseState

class Subscription internal constructor(
    val price: Double,
    val priceMonthly: Double,
    val currency: Currency,
    val state: PurchaseState,
    val numberOfFreeTrialDays : Int,
    internal val source: Offer

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Subscription) return false

        // compareTo gives NaN equal to NaN and 0.0 unequal to -0.0, matching Double.hashCode, so
        // equals and hashCode stay consistent; plain != on Double would break this.
        if (price.compareTo(other.price) != 0) return false
        if (priceMonthly.compareTo(other.priceMonthly) != 0) return false
        if (currency != other.currency) return false
        if (state != other.state) return false
        if (numberOfFreeTrialDays != other.numberOfFreeTrialDays) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        var result = price.hashCode()
        result = 31 * result + priceMonthly.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + numberOfFreeTrialDays
        result = 31 * result + source.hashCode()
        return result
    }

    override fun toString(): String {
        return "MSubscription(price=$price, priceMonthly=$priceMonthly, currency=$currency, state=$state, numberOfFreeTrialDays=$numberOfFreeTrialDays, source=$source)"
    }
}
