package authnav

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.auth.model.Account
import app.font.AccountHelpers

/** Navigation of the account screens. */
object AuthNavigator {
    /** Follows the action or destination [actionId] with [args]; a detached fragment goes nowhere. */
    fun navigate(fragment: Fragment, actionId: Int, args: Bundle) = AccountHelpers.navigateSafely(fragment, actionId, args)

    /** The arguments of the app's screen inside the account details. */
    fun detailsArgs(account: Account): Bundle = bundleOf("account" to account)
}
