/*
 * Runs as a two-step state machine kept in label. On the first resumption it checks the incoming
 * result for failure, then calls block with receiver and this and returns what block gives back.
 * On the second resumption it checks the result again and returns it unchanged. Any later
 * resumption throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package y8

import G8.p_2
import x8.f_2
import x8.k_2

/**
 * Same as [b], but for a completion that carries its own coroutine context.
 */
class c_2(
    completion: f_2<Any?>,
    context: k_2,
    private val block: p_2<Any?, Any?, Any?>,
    private val receiver: f_2<Any?>
) : z8.c_2(completion, context) {

    /**
     * 0 means block has not run yet, 1 means block has been invoked, and 2 means the result has
     * been passed through.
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
            // A failed result rethrows its exception here instead of being returned as a value.
            Result<Any?>(value).throwOnFailure()
        } else {
            label = 1
            Result<Any?>(value).throwOnFailure()
            // this is passed as the second argument, so block can resume this object, which then
            // takes the label 1 path.
            value = block.invoke(receiver, this)
        }
        return value
    }
}
