package app.auth.details

import app.font.AccountHelpers
import app.support.CommonHelpers
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment

/**
 * Deletes the account and reports the outcome. Dismissing is skipped when no nav controller is
 * found, but the message is still shown.
 */
suspend fun DetailsFragment.deleteAccount() {
    val loginManager = requireNotNull(this.accountSignIn)
    val result = loginManager.removeAccount()
    if (result.isSuccess) {
        AccountHelpers.navControllerOrNull(this)?.popBackStack()
        CommonHelpers.showSuccessMessage(this, CommonHelpers.getContextString(R.string.auth_dialog_log_in_success_title, this))
    }
    // A failure is reported separately, with the failed-login title and the exception itself.
    result.exceptionOrNull()?.let {
        CommonHelpers.showErrorMessage(this, CommonHelpers.getContextString(R.string.auth_dialog_log_in_failed_title, this), it)
    }
}
