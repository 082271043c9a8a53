package ads

import kotlin.time.Duration

/** Whether the ads are removed for a while: [AdExpiry] with the time left, or [NoAdState]. */
sealed interface AdFreeState

data class AdExpiry(val duration: Duration) : AdFreeState

data object NoAdState : AdFreeState
