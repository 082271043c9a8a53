/*
 * Wraps the CallbackAdapter calls for registration, password reset and social login. Each call
 * maps a successful reply to the value callers need. Login also turns thrown errors into a failed
 * Result.
 */
package app.network.auth

import app.auth.model.Account
import app.auth.model.Email
import app.auth.model.IdToken
import app.auth.model.LoginType
import app.auth.model.RegisterCredentials
import app.lifecycle.AppLifecycleTracker
import app.services.bridge.CallbackAdapter

class AuthRepository(serviceType: Int)
{
  // Every service type uses the same client.
  val service: CallbackAdapter =
    when (serviceType) {
      1 -> CallbackAdapter(25)
      else -> CallbackAdapter(25)
    }

  /**
   * The password is sent twice, as the password and as its confirmation, and the email fills both
   * of the account's first two fields.
   */
  suspend fun register(email: String, password: String) = service.register(
    RegisterCredentials(
      email,
      password,
      password
    )
  ).map {
    Account(
      email,
      email,
      it.authToken,
      LoginType.Custom
    )
  }

  suspend fun resetPassword(email: String) = service.resetPassword(Email(email)).map { it.detail }

  /**
   * Custom logins fail through error(). A service failure is rethrown by getOrThrow inside
   * runCatching, so the result holds only the auth token or the throwable, and a missing tracker
   * fails the same way.
   */
  suspend fun login(idToken: String, loginType: LoginType) =
    runCatching {
      val appId = requireNotNull(AppLifecycleTracker.instance).appId
      val idTokenMessage = IdToken(idToken, appId)
      when (loginType) {
        LoginType.Custom -> error("MLoginType.Custom does no support shuffling")
        LoginType.Google -> service.shuffleGoogle(idTokenMessage)
        LoginType.Facebook -> service.shuffleFacebook(idTokenMessage)

      }.getOrThrow().authToken
    }
}
