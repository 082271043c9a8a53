package app.ads.preload

import kotlinx.coroutines.CoroutineScope

/** Runs a preload and ignores its result. */
class AwaitCoroutine(
    private val preloader: AdPreloader,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The result is dropped, but exceptions from the load still propagate.
        preloader.loadAd()
    }
}
