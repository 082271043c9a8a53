package app.activity.lifecycle

import app.helper.ActivityLaunchJob
import app.launch.LaunchOwner
import app.recommendation.RecommendationViewLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ActivityLaunchAction(
   private val owner: LaunchOwner,
   private val activity: FragmentActivity,
   private val kind: Int
) : () -> Unit {
   /**
    * Both jobs run in the activity's lifecycleScope and are cancelled when that activity is
    * destroyed.
    */
   override fun invoke() {
      // Kind 0 launches the viewer with the stored items, any other kind starts the activity launch job
      when (kind) {
         0 -> {
            // Null items throw here before any coroutine starts, so the viewer is never launched
            // without items.
            val items = owner.repository.store.items
               ?: throw IllegalArgumentException("Required value was null.")
            activity.lifecycleScope.launch(block = RecommendationViewLauncher(activity, items, null))
         }
         else -> {
            activity.lifecycleScope.launch(block = ActivityLaunchJob(activity, null))
         }
      }
   }
}
