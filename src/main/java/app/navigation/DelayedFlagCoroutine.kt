package app.navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for the flag's delay, then publishes the value.
fun DelayedFlag.delayedFlag(value: Boolean): suspend CoroutineScope.() -> Unit = {
    delay(duration.inWholeMilliseconds)
    busy.value = value
}
