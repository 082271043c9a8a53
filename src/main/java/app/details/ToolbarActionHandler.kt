/*
 * Waits for the suspending ad check, then routes one toolbar menu id. Zoom and share log an
 * analytics event and delegate to the view model. Screenshot also renders the root container into
 * a bitmap before handing it over. Any other id does nothing beyond the ad check.
 */
package app.details

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import analytics.Analytics
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.details.DetailsFragment

/**
 * [ToolbarActionHandler] handles a toolbar menu click on the details screen after an
 * interstitial ad has been shown if needed.
 */
internal class ToolbarActionHandler(
    private val fragment: DetailsFragment,
    private val menuItemId: Int,
) {

    suspend operator fun invoke() {
        fragment.advertViewer.showInterstitialAdIfNeeded()
        when (menuItemId) {
            R.id.chart_zoomed -> {
                Analytics.logEvent("DetailsZoomClick", emptyMap())
                fragment.viewModel.onZoomClick()
            }
            R.id.screenshot -> {
                Analytics.logEvent("DetailsScreenshotClick", emptyMap())
                val rootContainer = fragment.binding.container
                val bottomMargin = 8
                // The screenshot reaches from the top of the root container to below the chart.
                val height = fragment.binding.chart.height + fragment.binding.chart.y.toInt() + bottomMargin
                // The width matches the container, and createBitmap throws if a size is zero, e.g.
                // before layout.
                val bitmap = Bitmap.createBitmap(rootContainer.width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val nightMode = rootContainer.context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK
                // The fill comes before the views are drawn, so transparent areas show a
                // background matching night mode instead of transparent pixels.
                canvas.drawColor(
                    if (nightMode == Configuration.UI_MODE_NIGHT_YES) Color.BLACK else Color.WHITE
                )
                rootContainer.draw(canvas)

                fragment.viewModel.onScreenshot(bitmap)
            }
            R.id.share -> {
                Analytics.logEvent("DetailsShareClick", emptyMap())
                fragment.viewModel.onShare()
            }
        }
    }
}
