package app.ads.preload

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Runs a preload and stores its result in [resultRef]. */
class ResultCaptureCoroutine(
    private val preloader: AdPreloader,
    private val resultRef: Ref.ObjectRef<Result<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The result is written into the shared ref so the launcher can read it after the job
        // completes.
        resultRef.element = preloader.loadAd()
    }
}
