package app.auth.details

import app.font.FontCompatHelpers
import app.support.CommonHelpers
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment

/**
 * Deletes the account and reports the outcome. Dismissing is skipped when no fragment handler is
 * found, but the message is still shown.
 */
suspend fun DetailsFragment.deleteAccount() {
    val loginManager = requireNotNull(this.fragmentStore)
    val result = loginManager.removeAccount()
    if (result.isSuccess) {
        FontCompatHelpers.getFragmentHandler(this)?.popBackStack()
        CommonHelpers.showSuccessMessage(this, CommonHelpers.getContextString(R.string.auth_dialog_log_in_success_title, this))
    }
    // A failure is reported separately, with the failed-login title and the exception itself.
    result.exceptionOrNull()?.let {
        CommonHelpers.showErrorFragment(this, CommonHelpers.getContextString(R.string.auth_dialog_log_in_failed_title, this), it)
    }
}
