/*
 * Runs the recommendation refresh on a lifecycle start: unless the shared flag is set, it starts a
 * refresh job in the tracked current activity's lifecycleScope, then clears the flag.
 */
package app.activity.lifecycle

import app.launch.RecommendationViewerImpl
import app.lifecycle.AppLifecycleTracker
import app.recommendation.asRecommendationRefreshJob
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchAction(
   private val flagRef: Ref.BooleanRef,
   private val viewer: RecommendationViewerImpl
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      // A set flag skips one run and is cleared afterwards
      if (!flagRef.element) {
         // A missing tracker throws, but a missing current activity just skips the refresh.
         val current = (AppLifecycleTracker.instance ?: throw IllegalArgumentException(
            "Required value was null."
         )).currentFragmentActivity
         if (current != null) {
            // The job is tied to that activity's scope, not to the caller's scope.
            current.lifecycleScope.launch { viewer.repository.asRecommendationRefreshJob()() }
         }
      }

      flagRef.element = false
   }
}
