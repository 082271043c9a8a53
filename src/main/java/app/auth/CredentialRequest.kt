package app.auth

import kotlinx.parcelize.Parcelize

/** Sign-in with an e-mail and password; also the mode that registers. */
@Parcelize
data class CredentialRequest(val email: String, val password: String) : AuthParcelable

/** Sign-in through Facebook login. */
@Parcelize
data object FacebookSignInRequest : AuthParcelable

/** Sign-in with a Google ID token from the Credential Manager. */
@Parcelize
data object TokenSignInRequest : AuthParcelable
