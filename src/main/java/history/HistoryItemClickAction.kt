/*
 * Dispatches a click on one of a history row's menu views by view id. Delete opens a confirmation
 * dialog that carries the item. Graph and share run the view model's details or share step for
 * premium users and open the premium screen for everyone else. Every click first shows the
 * interstitial if needed, and ids that match none of the three branches do nothing further.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import analytics.Analytics
import android.view.View
import androidx.core.os.bundleOf
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.soundmeter.R
import app.sound.data.SavedSoundData
import dataview.SoundDataView
import app.ui.dialog.showDialog

class HistoryItemClickAction(
    private val item: SoundDataView,
    private val fragment: HistoryFragment,
    private val view: View
) {
    suspend operator fun invoke() {
        // The cast runs before the ad and before the id check, so the item's source must be a
        // SavedSoundData on every click, including ids that match no branch.
        val soundData = item.source as SavedSoundData
        fragment.advertViewer.showInterstitialAdIfNeeded()
        val viewId = view.id
        when {
            viewId == R.id.menu_delete -> {
                Analytics.logEvent("HistoryDeleteClick", emptyMap())
                with(fragment.routing) {
                    context.run {
                        showDialog(
                            host,
                            "DeleteConfirmDialog",
                            title = getString(R.string.delete_message),
                            positiveText = getString(R.string.ok),
                            negativeText = getString(android.R.string.cancel),
                            message = getString(R.string.delete_item_message),
                            args = bundleOf("data" to soundData)
                        )
                    }
                }
            }
            viewId == R.id.menu_graph -> {
                Analytics.logEvent("HistoryShowDetailsClick", emptyMap())
                if (fragment.billing.isPremium()) {
                    fragment.viewModel.showDetails(soundData)
                } else {
                    // The label passed to showPremiumScreen differs by entry point: "ShowDetails"
                    // here, "ShareCSV" for sharing.
                    fragment.routing.showPremiumScreen("ShowDetails")
                }
            }
            viewId == R.id.menu_share -> {
                Analytics.logEvent("HistoryShareClick", emptyMap())
                if (fragment.billing.isPremium()) {
                    fragment.viewModel.share(soundData)
                } else {
                    fragment.routing.showPremiumScreen("ShareCSV")
                }
            }
        }
    }
}
