package G9

import F9.v_2

internal val EMPTY_CHARS: CharArray = charArrayOf()

internal fun Char.hexDigitToInt(): Int = when (this) {
    in '0'..'9' -> this - '0'
    in 'a'..'f' -> this - 'a' + 10
    in 'A'..'F' -> this - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $this")
}

/** Returns the index of the first of the first `e.size` entries of `f` that is at least `pos + 1`. */
internal fun v_2.binarySearchIndex(pos: Int): Int {
    val v = pos + 1
    val pairs = e.size
    val offsets = f
    var low = 0
    var high = pairs - 1
    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = offsets[mid]

        when {
            midVal < v -> low = mid + 1
            midVal > v -> high = mid - 1
            else -> return mid // key found
        }
    }
    val index = -(low + 1) // key not found.
    return if (index < 0) index.inv() else index
}
