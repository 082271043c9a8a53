package loading

/** What the cloud sync is doing, for the account's sync card. */
data class LoadingState(@JvmField val message: String)
