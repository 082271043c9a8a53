/*
 * Handles a history menu click: after the interstitial check, only the delete-all item logs an
 * analytics event and opens a confirmation dialog tagged "DeleteAllConfirmDialog" through the
 * fragment's routing.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import analytics.Analytics
import androidx.core.os.bundleOf
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.soundmeter.R
import app.ui.dialog.showDialog

/**
 * The interstitial runs before the id check, so it can show even when the menu item is not
 * R.id.delete_all.
 */
class DeleteAllClickAction(
    private val fragment: HistoryFragment,
    private val menuItemId: Int
) {

    suspend operator fun invoke() {
        fragment.advertViewer.showInterstitialAdIfNeeded()
        if (menuItemId == R.id.delete_all) {
            Analytics.logEvent("HistoryDeleteAllClick", emptyMap())
            // Inside with(routing), context and host come from the routing; the dialog gets an
            // empty bundle, unlike the single-item delete dialog, which carries the item under
            // "data".
            with(fragment.routing) {
                val context = context
                showDialog(
                    host,
                    "DeleteAllConfirmDialog",
                    title = context.getString(R.string.delete_all),
                    positiveText = context.getString(R.string.ok),
                    negativeText = context.getString(android.R.string.cancel),
                    message = context.getString(R.string.delete_all_message),
                    args = bundleOf(),
                )
            }
        }
    }

}
