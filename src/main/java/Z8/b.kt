package Z8

import kotlin.jvm.internal.Lambda

/**
 * The Throwable cause is ignored; f.e is always called with null.
 */
class b(
    @JvmField val f: d_2,
    @JvmField val g: c_2,
    @JvmField val e: Int
) : Lambda<Unit>(1), (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        when (e) {
            0 -> f.e(null)
            else -> {
                // Any mode other than 0 clears the field behind d_2.g first.
                d_2.g.set(f, null)
                f.e(null)
            }
        }
    }
}
