package app.recommendation

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStateAtLeast
import app.analytics.Analytics
import app.support.CommonHelpers
import app.view.RecommendationViewImpl
import com.quanoria.android.apps.base.ui.lib.android.activity.FullscreenActivity

/**
 * Opens the recommendation view in a [FullscreenActivity] once the activity is at least resumed.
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
    // The list goes into the bundle under "appsInfo"; AppInfo being Parcelable lets it travel in
    // the intent.
    val bundle = CommonHelpers.fragmentArgs(RecommendationViewImpl::class, bundleOf("appsInfo" to appsInfo))

    activity.startActivity(
        Intent(activity, FullscreenActivity::class.java)
            .apply {
              putExtras(bundle)
              // Assigning flags replaces any set earlier, leaving only no-animation.
              flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
    )
  }
}
