/*
 * Hands the outcome of an already finished future to a suspended coroutine: cancellation cancels
 * the continuation, a value resumes it normally, and an ExecutionException resumes it with the
 * underlying cause.
 */
package app.ads3

import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CancellableContinuation

/** Resumes [cont] with the outcome of the completed [future]. */
class FutureResumer(val future: O6.b<*>, val cont: CancellableContinuation<Any?>, val kind: Int) : Runnable {
    override fun run() {
        // The two kinds differ only in the helper that reads the future's value; any kind other
        // than 0 takes the second.
        when (kind) {
            0 -> {
                if (future.isCancelled) {
                    cont.cancel(null)
                } else {
                    try {
                        cont.resumeWith(Result.success(K.h_2.h(future)))
                    } catch (e: ExecutionException) {
                        // A missing cause throws here instead of resuming.
                        val cause = e.cause ?: throw KotlinNullPointerException()
                        cont.resumeWith(Result.failure(cause))
                    }
                }
            }
            else -> {
                if (future.isCancelled) {
                    cont.cancel(null)
                } else {
                    try {
                        cont.resumeWith(Result.success(s1.D_2.b(future)))
                    } catch (e: ExecutionException) {
                        val cause = e.cause!!
                        cont.resumeWith(Result.failure(cause))
                    }
                }
            }
        }
    }
}
