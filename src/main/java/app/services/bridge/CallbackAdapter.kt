package app.services.bridge

import app.api.ApiError
import app.auth.model.AuthToken
import app.auth.model.Detail
import app.auth.model.Email
import app.auth.model.IdToken
import app.auth.model.LoginCredentials
import app.auth.model.RegisterCredentials
import app.network.auth.ApiClient
import com.quanoria.android.apps.auth.lib.android.model.api.CoreApi
import errors.ErrorParsing
import retrofit2.HttpException as HttpError
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The auth server's calls (kind 25) on the auth Retrofit client: each returns a Result, an
 * HTTP error as an [ApiError] with the error body. The other kinds that R8 merged into this class
 * are in CallbackAdapterUnused.kt, kept out of the build.
 */
class CallbackAdapter {

    // Selects which of the callback behaviours below this instance performs.
    @JvmField
    val kind: Int

    /**
     * Holds the target for the selected behaviour; each method casts it to the type it needs.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int) {
        this@CallbackAdapter.kind = kind
        // kind 25 gets a CoreApi built from the shared Retrofit instance. Every other value
        // gets an AtomicBoolean(false).
        when (kind) {
            25 -> {
                val api = (ApiClient.instance.value as ApiClient).retrofit.create(CoreApi::class.java)
                target = api
            }
            else -> target = AtomicBoolean(false)
        }
    }

    suspend fun deleteUser(token: String): Result<Unit> {
        // Success passes through unchanged. An HttpError is rethrown as ApiError carrying the
        // error parsed from the response, and any other failure is kept as is.
        var result: Result<Unit> = runCatching {
            (target as CoreApi).deleteUser(token)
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

    suspend fun login(credentials: LoginCredentials): Result<AuthToken> {
        // Same failure mapping as deleteUser: HttpError becomes ApiError, other errors pass through.
        var result: Result<AuthToken> = runCatching {
            (target as CoreApi).login(credentials)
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

    suspend fun logout(token: String): Result<Detail> {
        // Same failure mapping as deleteUser.
        var result: Result<Detail> = runCatching {
            (target as CoreApi).logout(token)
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

    suspend fun register(credentials: RegisterCredentials): Result<AuthToken> {
        // Same failure mapping as deleteUser.
        var result: Result<AuthToken> = runCatching {
            (target as CoreApi).register(credentials)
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
        // Same failure mapping as deleteUser.
        var result: Result<Detail> = runCatching {
            (target as CoreApi).resetPassword(request)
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

    suspend fun shuffleFacebook(token: IdToken): Result<AuthToken> {
        // Same failure mapping as deleteUser.
        var result: Result<AuthToken> = runCatching {
            (target as CoreApi).shuffleFacebook(token)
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

    suspend fun shuffleGoogle(token: IdToken): Result<AuthToken> {
        // Same failure mapping as deleteUser.
        var result: Result<AuthToken> = runCatching {
            (target as CoreApi).shuffleGoogle(token)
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
