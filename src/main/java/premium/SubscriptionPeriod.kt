package premium

/** The bought plan's period. */
enum class SubscriptionPeriod { Annual, Monthly }
