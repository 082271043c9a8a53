package app.activity.lifecycle

import app.launch.RecommendationViewerImpl
import app.lifecycle.AppLifecycleTracker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that runs a LaunchAction each time the host's lifecycle owner is started.
 */
class LifecycleRepeater(
   private val host: AppLifecycleTracker,
   private val flagRef: Ref.BooleanRef,
   private val viewer: RecommendationViewerImpl
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // A new action is built on every invocation but shares flagRef, so a skip flag set between
      // runs reaches the next run.
      val action = LaunchAction(flagRef, viewer)
      // Runs the action on every start of the host's lifecycle owner until this block is cancelled
      host.lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, action)
   }
}
