package premium

/** Whether a subscription plan is bought. */
enum class PurchaseState { NotPurchased, Purchased }
