/*
 * Handles button clicks on a DetailsFragment. After the interstitial check, the log-out button
 * logs an event and hands logout to the view model's launch. The delete-account button logs an
 * event and opens a confirmation dialog tagged "AuthDeleteAccountDialog". Any other id does
 * nothing beyond the ad check.
 */
package app.auth.details

import ads.AdsProvider
import analytics.Analytics
import app.ui.dialog.showDialog
import androidx.core.os.bundleOf
import app.support.CommonHelpers
import com.quanoria.android.apps.ads.lib.android.main.showInterstitialAdIfNeeded
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment
import kotlinx.coroutines.CoroutineScope

suspend fun DetailsFragment.handleClick(id: Int) {
    // The interstitial check runs before either button branch. requireNotNull throws while
    // AdsProvider.instance is unset, so no click is handled then.
    requireNotNull(AdsProvider.instance).viewer.showInterstitialAdIfNeeded()
    if (id == R.id.log_out_btn) {
        Analytics.logEvent("LogoutClick", emptyMap())
        val model = viewModel
        // logout is wrapped as a suspend lambda with a CoroutineScope receiver so it matches the
        // parameter of the view model's launch.
        val action: suspend CoroutineScope.() -> Unit = { logout() }
        model.launch(action)
    } else if (id == R.id.delete_account_btn) {
        Analytics.logEvent("DeleteAccountClick", emptyMap())
        var title = CommonHelpers.getContextString(R.string.auth_dialog_delete_account_title, this)
        var message = CommonHelpers.getContextString(R.string.auth_dialog_delete_account_message, this)
        var positive = CommonHelpers.getContextString(R.string.delete, this)
        var negative = CommonHelpers.getContextString(R.string.cancel, this)
        // Only the dialog is shown here, with an empty bundle; this function does not call
        // deleteAccount.
        showDialog(this, "AuthDeleteAccountDialog", title = title, message = message, positiveText = positive, negativeText = negative, args = bundleOf())
    }
}
