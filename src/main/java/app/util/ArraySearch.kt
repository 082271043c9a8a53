/*
 * Provides shared empty arrays and binary searches over the first size elements of an ascending
 * sorted array. The two searches take their arguments in different orders.
 */
package app.util

object ArraySearch {
    // Empty array instances, save them from allocations.
    val EMPTY_INTS: IntArray = intArrayOf()
    val EMPTY_LONGS: LongArray = longArrayOf()
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any>(0)


    fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // ushr keeps the midpoint correct even when lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]

            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                return mid // value found
            }
        }
        // When the value is missing, this returns minus the insertion point minus one: searching 4
        // in [1, 3, 5] ends with lo 2 and returns -3.
        return lo.inv() // value not present
    }

    fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]

            if (midVal < value) {
                lo = mid + 1
            } else if (midVal > value) {
                hi = mid - 1
            } else {
                return mid // value found
            }
        }
        return lo.inv() // value not present
    }
}
