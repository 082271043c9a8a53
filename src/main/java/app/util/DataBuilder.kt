/*
 * Collects string-keyed values into a LinkedHashMap whose ordering is chosen at construction.
 * putAll checks each non-null value and keeps scalars, strings and boxed arrays as the same
 * reference. Primitive arrays are replaced with new boxed arrays, so later writes to the source
 * array are not seen.
 */
package app.util

class DataBuilder {
    val map: LinkedHashMap<String, Any?>

    // 1 keeps insertion order, any other value keeps access order
    constructor(kind: Int) {
        // Access order means reading an entry with get moves it to the end of iteration.
        map = when (kind) {
            1 -> LinkedHashMap()
            else -> LinkedHashMap(0, 0.75f, true)
        }
    }

    // Primitive arrays are boxed; values of any other unsupported type are rejected.
    private fun createCopy(key: String, source: Any): Any? {
        val clazz = source::class

        if (clazz == Boolean::class ||
            clazz == Byte::class ||
            clazz == Int::class ||
            clazz == Long::class ||
            clazz == Float::class ||
            clazz == Double::class ||
            clazz == String::class
        ) return source

        if (clazz == Array<Boolean>::class ||
            clazz == Array<Byte>::class ||
            clazz == Array<Int>::class ||
            clazz == Array<Long>::class ||
            clazz == Array<Float>::class ||
            clazz == Array<Double>::class ||
            clazz == Array<String>::class
        ) return source

        if (clazz == BooleanArray::class) {
            val boxed: Array<Boolean> =
                (source as BooleanArray).toTypedArray()
            return boxed
        }

        if (clazz == ByteArray::class) {
            val boxed: Array<Byte> = (source as ByteArray).toTypedArray()
            return boxed
        }

        if (clazz == IntArray::class) {
            val boxed: Array<Int> = (source as IntArray).toTypedArray()
            return boxed
        }

        if (clazz == LongArray::class) {
            val boxed: Array<Long> = (source as LongArray).toTypedArray()
            return boxed
        }

        if (clazz == FloatArray::class) {
            val boxed: Array<Float> = (source as FloatArray).toTypedArray()
            return boxed
        }

        if (clazz == DoubleArray::class) {
            val boxed: Array<Double> = (source as DoubleArray).toTypedArray()
            return boxed
        }
        // Char, Short, lists and every other type not matched above end here.
        throw IllegalArgumentException("Key $key has invalid type $clazz")
    }

    fun putAll(source: HashMap<String, Any?>) {
        // Entries enter map in the source HashMap's iteration order.
        for ((key, value) in source) {
            // Null values are stored without a type check, and existing keys are overwritten. If a
            // value throws, entries copied before it stay in map.
            map[key] = value?.let { createCopy(key, it) }
        }
    }
}
