package app.activity.lifecycle

import app.launch.RecommendationViewerImpl
import app.recommendation.RecommendationViewLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ActivityLaunchAction(
   private val viewer: RecommendationViewerImpl,
   private val activity: FragmentActivity,
   private val kind: Int
) : () -> Unit {
   /**
    * The viewer runs in the activity's lifecycleScope and is cancelled when that activity is
    * destroyed.
    */
   override fun invoke() {
      // Kind 0 launches the viewer with the stored items; the other kind (an activity launch job)
      // has no caller and stands commented out in ActivityLaunchActionUnused.kt
      when (kind) {
         0 -> {
            // Null items throw here before any coroutine starts, so the viewer is never launched
            // without items.
            val items = viewer.repository.cachedApps
               ?: throw IllegalArgumentException("Required value was null.")
            activity.lifecycleScope.launch { RecommendationViewLauncher(activity, items)() }
         }
      }
   }
}
