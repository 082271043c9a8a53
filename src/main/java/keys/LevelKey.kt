package keys

import kotlin.math.roundToInt

/** The gradient cache's key of a sound level: levels within the same whole decibel share one drawable. */
fun levelKey(level: Double): Any = level.roundToInt()
