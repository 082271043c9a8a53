/*
 * OkHttp interceptor whose kind picks one branch per request: log the URL, or add headers before
 * forwarding. Each branch forwards exactly one request through chain.proceed.
 */
package app.network.auth

import android.util.Log
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import session.AuthSession
import token.TokenStore
import java.net.MalformedURLException
import java.net.URL

// kind picks the behaviour: 0 logs auth calls, 1 adds JSON and bearer-token headers,
// any other value logs cloud-sync calls.
class RequestInterceptor(val kind: Int) : Interceptor {
     override fun intercept(chain: Interceptor.Chain): Response {
      when (kind) {
        0 -> {
          val request = chain.request()
          val url =
            try {
              // A URL that java.net.URL rejects is rethrown unchecked, so the call fails instead
              // of proceeding.
              URL(request.url.toString())
            } catch (e: MalformedURLException) {
              throw RuntimeException(e)
            }
          Logger.instance.debugArgs("halo_auth", arrayOf<Any?>("Calling URL=$url"))
          return chain.proceed(request)
        }

        1 -> {
          val request = chain.request()
          val builder = request.newBuilder()
          // addHeader appends, so a Content-Type already on the request is kept next to this one.
          builder.addHeader("Content-Type", "application/json")
          builder.method(request.method, request.body)

          // With no session the requireNotNull throws and the call fails.
          val tokenStore: TokenStore =
            requireNotNull(AuthSession.instance) { "Required value was null." }
          var token = tokenStore.currentToken()
          // Without a token the request goes out with only the added Content-Type.
          if (token == null) {
            return chain.proceed(builder.build())
          }
          // An access token "abc" gives "Bearer abc"; a token with no access token adds no
          // Authorization header.
          val tokenValue =
              token.accessToken?.let {"Bearer $it"}

          if (tokenValue!=null) {
            builder.addHeader("Authorization", tokenValue)
          }

          return chain.proceed(builder.build())
        }

        else -> {
          val request = chain.request()
          val url =
            try {
              URL(request.url.toString())
            } catch (e: MalformedURLException) {
              throw RuntimeException(e)
            }
          // Joining a one-element array yields just the message text.
          Log.d("halo_cloud_sync", arrayOf<Any?>("Calling URL=$url").joinToString(", "))
          return chain.proceed(request)
        }
      }
    }
}
