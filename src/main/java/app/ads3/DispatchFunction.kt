/*
 * Each call switches on kind and casts target to what that branch expects, so pairing a kind with
 * the wrong target fails with ClassCastException only when invoked.
 */
package app.ads3

import kotlinx.coroutines.CancellableContinuation

/** Shared single-argument callback; [kind] selects the action run on the captured [target]. */
class DispatchFunction(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                (target as O6.b<*>).cancel(false)
                Unit
            }
            1 -> R0.k_2(target as R0.f_2, 0, arg as P0.j_2)
            2 -> {
                val result = Unit
                val continuation = target as CancellableContinuation<Unit>
                continuation.resumeWith(Result.success(result))
                result
            }
            3 -> throw RuntimeException("Stub!")
            4 -> {
                (target as Z8.h_2).b()
                Unit
            }
            5 -> {
                for (entry in (target as e9.p_2).c as ArrayList<e9.o_2>) {
                    entry.a.n(arg, entry.b)
                }
                Unit
            }
            6 -> {
                (target as s9.h_2).j = true
                Unit
            }
            // Prints a placeholder when the element is the collection itself, so a self-containing
            // collection does not recurse.
            7 -> if (arg === target) "(this Collection)" else arg.toString()
            else -> {
                // Every other kind lands here: a non-null error is reported to the target's state
                // first, then the target's path is dropped from the shared registry under the
                // class-wide lock, error or not.
                val error = arg as Throwable?
                if (error != null) {
                    val state = (target as app.io.E_2).f
                    state.i(null, w0.h_2(error))
                }
                val lock = app.io.E_2.j
                val store = target as app.io.E_2
                synchronized(lock) {
                    app.io.E_2.i.remove(store.c().absolutePath)
                }
                Unit
            }
        }
    }
}
