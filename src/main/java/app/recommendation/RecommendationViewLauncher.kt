package app.recommendation

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStateAtLeast
import analytics.Analytics
import com.quanoria.android.apps.recommendation.lib.android.view.MainActivity

/**
 * Opens the recommendation list ([MainActivity]) once the activity is at least resumed.
 */
public fun interface RecommendationViewLauncher {
  public suspend operator fun invoke()
}

internal fun RecommendationViewLauncher(
  activity: FragmentActivity,
  appsInfo: ArrayList<AppInfo>,
) = RecommendationViewLauncher {
  // The block runs only once the activity is at least RESUMED, so the event and launch happen
  // together.
  activity.withStateAtLeast(Lifecycle.State.RESUMED) {
    Analytics.logEvent("ShowRecommendationView", emptyMap())
    // The list goes into the intent under "appsInfo"; AppInfo being Parcelable lets it travel in
    // the intent.
    activity.startActivity(
        Intent(activity, MainActivity::class.java)
            .apply {
              putParcelableArrayListExtra("appsInfo", appsInfo)
              // Assigning flags replaces any set earlier, leaving only no-animation.
              flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
    )
  }
}
