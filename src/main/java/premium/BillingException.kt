package premium

/** A failed billing call, with the Play Billing response [code] (3: billing unavailable). */
class BillingException(val code: Int, message: String?) : Exception(message)
