/*
 * Static helpers for the account screens: navigating without crashing when a fragment is detached,
 * turning a failed login into a user message by request kind, reading strings from the app
 * context, building a bearer header and copying an Account into TokenInfo. navigateSafely goes
 * through navControllerOrNull, and showLoginError reads its strings through getApplicationContext,
 * so AppLifecycleTracker.instance must be set before either is used.
 */
package app.font

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.R
import app.api.ApiError
import app.api.error.errorCode
import app.auth.AuthParcelable
import app.auth.CredentialRequest
import app.auth.FacebookSignInRequest
import app.auth.TokenSignInRequest
import app.auth.model.Account
import app.lifecycle.AppLifecycleTracker
import app.support.CommonHelpers
import listeners.TokenInfo

/**
 * The account helpers. What R8 merged into this class beside them (typefaces, HTTP status lines,
 * files, playback, tracing) is in FontCompatHelpersUnused.kt, kept out of the build.
 */
abstract class AccountHelpers {

    companion object {
        @JvmStatic
        fun navigateSafely(fragment: Fragment, actionId: Int, args: Bundle?) {
            // A detached fragment yields no controller, so nothing happens, and any exception
            // thrown while navigating is swallowed.
            runCatching {
                navControllerOrNull(fragment)?.navigate(actionId, args, null)
            }
        }

        /**
         * Facebook and Google requests share one detail string with the provider name filled in,
         * while e-mail credential requests get messages without a provider.
         */
        fun showLoginError(fragment: Fragment, loginMode: AuthParcelable, e: Throwable?) {
            when (loginMode) {
                FacebookSignInRequest -> {
                    val provider = "Facebook"
                    val string = getApplicationContext().getString(R.string.common_login_failed_detail, provider)
                    CommonHelpers.showErrorMessage(fragment, string, e)
                }

                TokenSignInRequest -> {
                    val provider = "Google"
                    val string = getApplicationContext().getString(R.string.common_login_failed_detail, provider)
                    CommonHelpers.showErrorMessage(fragment, string, e)
                }

                is CredentialRequest -> {
                    // Error code 708 shows the account-existed info message instead of the generic
                    // login failure.
                    with((e as? ApiError)?.errorCode()?.getOrNull()) {
                        // The return leaves showLoginError itself, so the generic failure below is
                        // not shown as well; an e that is not an ApiError gives a null code and
                        // falls through to common_login_failed.
                        if (this != null && this == 708) {
                            val string = getApplicationContext().getString(R.string.common_account_existed)
                            CommonHelpers.showInfoMessage(fragment, string)
                            return
                        }
                    }
                    val string = getApplicationContext().getString(R.string.common_login_failed)
                    CommonHelpers.showErrorMessage(fragment, string, e)
                }
            }
        }

        /**
         * requireNotNull throws IllegalArgumentException when AppLifecycleTracker.instance is
         * still null.
         */
        @JvmStatic
        fun getApplicationContext(): Context =
            requireNotNull(AppLifecycleTracker.instance).localizedContext

        /**
         * An authToken of "abc" gives "Bearer abc"; the token is inserted unchanged.
         */
        fun buildBearerHeader(account: Account): String =
            "Bearer ${account.authToken}"

        /**
         * Checking isAdded first avoids findNavController on a detached fragment; an added
         * fragment outside a NavHost can still throw, which navigateSafely's runCatching absorbs.
         */
        fun navControllerOrNull(fragment: Fragment): NavController? =
            if (fragment.isAdded) {
                fragment.findNavController()
            } else {
                null
            }

        /**
         * Only id, email and authToken are carried over from the Account.
         */
        @JvmStatic
        fun toTokenInfo(account: Account): TokenInfo = TokenInfo(
            id = account.id,
            email = account.email,
            authToken = account.authToken,
        )
    }
}
