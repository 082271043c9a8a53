package app.ads.preload

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

// kind 0 raises a flag, any other kind resumes a waiting continuation
class ResumeAction(val kind: Int, val target: Any) : () -> Any {

    /**
     * Target must be a BooleanRef for kind 0 and a Continuation otherwise, or the cast throws.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                (target as Ref.BooleanRef).element = true
                Unit
            }
            else -> (target as Continuation<Unit>).resume(Unit)
        }
    }
}
