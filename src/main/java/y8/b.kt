@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package y8

import G8.p_2
import x8.f_2
import util2.g_2

/**
 * Runs [block] with [receiver] on the first resumption and hands the result
 * through on the second one.
 */
class b(
    private val block: p_2<Any?, Any?, Any?>,
    completion: f_2<Any?>,
    private val receiver: f_2<Any?>
) : g_2(completion) {

    /**
     * 0 means not started, 1 means the block was invoked, and 2 means completed. A further
     * resumption throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        var value = result
        val current = label
        if (current != 0) {
            if (current != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            // A failed result is rethrown, not returned.
            Result<Any?>(value).throwOnFailure()
        } else {
            label = 1
            Result<Any?>(value).throwOnFailure()
            // If the block suspends, the next resumption enters the label-1 branch and returns the
            // block's result.
            value = block.invoke(receiver, this)
        }
        return value
    }
}
