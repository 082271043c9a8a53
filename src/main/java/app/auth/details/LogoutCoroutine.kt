package app.auth.details

import app.font.AccountHelpers
import app.support.CommonHelpers
import com.quanoria.android.apps.auth.lib.android.R
import com.quanoria.android.apps.auth.lib.android.ui.details.DetailsFragment

/**
 * No result is checked: the dialog is dismissed and success is shown once signOut returns
 * without throwing.
 */
suspend fun DetailsFragment.logout() {
    val loginManager = requireNotNull(this.accountSignIn)
    loginManager.signOut()
    AccountHelpers.navControllerOrNull(this)?.popBackStack()
    CommonHelpers.showSuccessMessage(this, CommonHelpers.getContextString(R.string.auth_dialog_log_out_success_title, this))
}
