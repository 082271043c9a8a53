package session

import token.TokenStore

/** Holds the cloud token store that RequestInterceptor(1) reads; the Application sets it. */
object AuthSession {
    @JvmField
    var instance: TokenStore? = null
}
