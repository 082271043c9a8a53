package app.ads.preload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import model.PreloadedAd
import kotlin.time.Duration.Companion.seconds

/** Waits briefly, then loads an ad; any failure is returned inside the result. */
class DelayedFetchCoroutine(
    private val preloader: AdPreloader,
) : suspend (CoroutineScope) -> Result<PreloadedAd> {

    /**
     * A failed load, via getOrThrow, or a wrong result type is returned as a failed Result instead
     * of being thrown.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<PreloadedAd> = scope.runCatching {
        // The load starts only after a 100 ms pause.
        delay(0.1.seconds)
        preloader.loader.load().getOrThrow() as PreloadedAd
    }
}
