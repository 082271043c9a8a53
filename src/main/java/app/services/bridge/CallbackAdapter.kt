package app.services.bridge

import app.api.ApiError
import app.auth.model.AuthToken
import app.auth.model.Detail
import app.auth.model.Email
import app.auth.model.IdToken
import app.auth.model.LoginCredentials
import app.auth.model.RegisterCredentials
import app.network.auth.ApiClient
import app.network.auth.ApiProvider
import com.quanoria.android.apps.auth.lib.android.model.api.CoreApi
import errors.ErrorParsing
import retrofit2.HttpException as HttpError
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The auth server's calls (eventType 25) on the auth Retrofit client: each returns a Result, an
 * HTTP error as an [ApiError] with the error body. The other kinds that R8 merged into this class
 * are in CallbackAdapterUnused.kt, kept out of the build.
 */
class CallbackAdapter {

    // Selects which of the callback behaviours below this instance performs.
    @JvmField
    val eventType: Int

    /**
     * Holds the target for the selected behaviour; each method casts it to the type it needs.
     */
    @JvmField
    var loginSuspend: Any? = null

    constructor(eventType: Int) {
        this@CallbackAdapter.eventType = eventType
        // eventType 25 gets a CoreApi built from the shared Retrofit instance. Every other value
        // gets an AtomicBoolean(false).
        when (eventType) {
            25 -> {
                val api = (ApiClient.instance.value as ApiProvider as ApiClient).retrofit.create(CoreApi::class.java)
                loginSuspend = api as CoreApi
            }
            else -> loginSuspend = AtomicBoolean(false)
        }
    }

    suspend fun replace(user: String): Result<Unit> {
        // Success passes through unchanged. An HttpError is rethrown as ApiError carrying the
        // error parsed from the response, and any other failure is kept as is.
        var result: Result<Unit> = runCatching {
            (loginSuspend as CoreApi).deleteUser(user)
            Unit
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }

    suspend fun getCount(credentials: LoginCredentials): Result<AuthToken> {
        // Same failure mapping as replace: HttpError becomes ApiError, other errors pass through.
        var result: Result<AuthToken> = runCatching {
            (loginSuspend as CoreApi).login(credentials)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }

    suspend fun write(token: String): Result<Detail> {
        // Same failure mapping as replace.
        var result: Result<Detail> = runCatching {
            (loginSuspend as CoreApi).logout(token)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }

    suspend fun canRead(credentials: RegisterCredentials): Result<AuthToken> {
        // Same failure mapping as replace.
        var result: Result<AuthToken> = runCatching {
            (loginSuspend as CoreApi).register(credentials)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }

    suspend fun resetPassword(request: Email): Result<Detail> {
        // Same failure mapping as replace.
        var result: Result<Detail> = runCatching {
            (loginSuspend as CoreApi).resetPassword(request)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }

    suspend fun open(token: IdToken): Result<AuthToken> {
        // Same failure mapping as replace.
        var result: Result<AuthToken> = runCatching {
            (loginSuspend as CoreApi).shuffleFacebook(token)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }

    suspend fun close(token: IdToken): Result<AuthToken> {
        // Same failure mapping as replace.
        var result: Result<AuthToken> = runCatching {
            (loginSuspend as CoreApi).shuffleGoogle(token)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            result = runCatching {
                val httpError = error as? HttpError
                if (httpError != null) {
                    throw ApiError(ErrorParsing.extractError(httpError), httpError)
                }
                throw error
            }
        }
        return result
    }
}
