package app.premium

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

class Offer internal constructor(
    val productDetails: ProductDetails,
    internal val offerDetails: ProductDetails.SubscriptionOfferDetails,
    internal val purchase: Purchase?
) {
    /**
     * All three fields count, so the same product and offer with and without a purchase are
     * different offers.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Offer) return false

        if (productDetails != other.productDetails) return false
        if (offerDetails != other.offerDetails) return false
        if (purchase != other.purchase) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productDetails.hashCode()
        result = 31 * result + offerDetails.hashCode()
        // A missing purchase adds 0 to the hash.
        result = 31 * result + (purchase?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MOffer(productDetails=$productDetails, offerDetails=$offerDetails, purchase=$purchase)"
    }
}
