/*
 * Supplies a two-argument segment factory: invoke reads i_2.a, then returns a new SemaphoreSegment
 * built from the given id and previous segment with a starting count of 0. The shared instance b
 * reports itself as createSegment owned by i_2.
 */
package Z8

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.sync.SemaphoreSegment

class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        i_2.a
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        @JvmField
        val b = g_2(
            2,
            i_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
