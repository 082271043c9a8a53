/*
 * Dispatches a click on one of the front screen's buttons, chosen by view id, to its action. Each
 * call first runs the interstitial ad check on the fragment's advertViewer, then logs a named
 * event and runs the matching view-model call, dialog or navigation. An id that matches no branch
 * does nothing beyond that ad check.
 */
package app.ui.front

import android.os.Bundle
import app.analytics.EventLogger
import app.ui.dialog.showDialog
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

class FrontClickHandler(
    private val fragment: FrontFragment,
    private val viewId: Int
) {
    suspend fun handle() {
        fragment.advertViewer.showInterstitialAdIfNeeded()
        // The same empty map is sent as parameters with every logged event.
        val bundle = emptyMap<String, String>()
        when (viewId) {
            R.id.frontButton1Id -> {
                EventLogger.shared.logEvent("FrontSaveClick", bundle)
                fragment.viewModel.saveMeasurement()
            }
            R.id.frontButton2Id -> {
                EventLogger.shared.logEvent("FrontZoomClick", bundle)
                fragment.viewModel.toggleZoom()
            }
            R.id.frontButtonChartId -> {
                EventLogger.shared.logEvent("FrontToggleChartClick", bundle)
                fragment.viewModel.toggleChartShown()
            }
            R.id.frontButtonRefreshId -> {
                EventLogger.shared.logEvent("FrontResetClick", bundle)
                // This branch only shows a confirm dialog tagged ResetDialog, built from four
                // string resources; the reset itself is not done here.
                val routing = fragment.routing
                val context = routing.context
                val title = context.getString(R.string.front_reset_title)
                val message = context.getString(R.string.front_reset_message)
                val negative = context.getString(R.string.front_reset_negative)
                val positive = context.getString(R.string.front_reset_positive)
                // The third parameter of showDialog keeps its default value
                showDialog(
                    routing.host,
                    "ResetDialog",
                    title = title,
                    message = message,
                    positiveText = positive,
                    negativeText = negative,
                    args = Bundle()
                )
            }
            R.id.frontButtonCalibrateId -> {
                EventLogger.shared.logEvent("FrontCalibrateClick", bundle)
                // Navigates to the calibration sheet with an empty argument bundle.
                fragment.routing.navigate(R.id.action_frontFragment_to_calibrationSheet, Bundle())
            }
            R.id.frontButtonPlayId -> {
                EventLogger.shared.logEvent("FrontPlayClick", bundle)
                // If requestPermissions returns false, the handler returns early, so the
                // notification permission is never asked and recording is not toggled.
                if (!fragment.recordPermissionHandler.requestPermissions()) {
                    return
                }
                // The result of the notification request is ignored, and recording toggles either
                // way.
                fragment.notificationPermissionHandler.requestPermissions()
                fragment.viewModel.toggleRecording()
            }
        }
    }
}
