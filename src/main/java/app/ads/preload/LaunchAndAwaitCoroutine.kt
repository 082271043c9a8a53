package app.ads.preload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** Starts the preload in the preloader's own scope and waits for it to finish. */
class LaunchAndAwaitCoroutine(
    private val preloader: AdPreloader,
    private val resultRef: Ref.ObjectRef<Result<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The job belongs to the preloader's scope, not the caller's. If the caller is cancelled,
        // join throws but the preload keeps running.
        preloader.scope.launch(block = ResultCaptureCoroutine(preloader, resultRef)).join()
    }
}
