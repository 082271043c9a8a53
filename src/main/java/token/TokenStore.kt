package token

import listeners.AccountCallback
import listeners.TokenInfo

/** The cloud calls' token: the signed-in account's key, handed on by AccountManager's listeners. */
class TokenStore : AccountCallback {
    @Volatile
    private var token: AccessToken? = null

    /** The current token; null before a sign-in. */
    fun currentToken(): AccessToken? = token

    override fun onEvent(info: TokenInfo) {
        token = AccessToken(info.authToken)
    }
}

/** A token for the Authorization header ("Bearer <accessToken>"). */
data class AccessToken(val accessToken: String?)
