/*
 * Declares the account backend's HTTP calls for Retrofit. Sign-in, registration and both social
 * sign-ins return an AuthToken, log-out and password reset return a Detail, and deletion returns
 * nothing. Each call is a suspend function, so a non-2xx response or a network failure surfaces as
 * an exception thrown from the call.
 */
package com.quanoria.android.apps.auth.lib.android.model.api

import androidx.annotation.Keep
import app.auth.model.AuthToken
import app.auth.model.Detail
import app.auth.model.Email
import app.auth.model.IdToken
import app.auth.model.LoginCredentials
import app.auth.model.RegisterCredentials
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST

@Keep
interface CoreApi {

    @POST("auth/login/")
    suspend fun login(
            @Body credentials: LoginCredentials
    ): AuthToken

    @POST("registration/register/")
    suspend fun register(
            @Body credentials: RegisterCredentials
    ): AuthToken

    /**
     * The token string is passed through exactly as given. Nothing in this interface adds a prefix
     * to it or checks it for null.
     */
    @POST("auth/logout/")
    suspend fun logout(
            @Header("Authorization")
            token: String
    ): Detail

    @POST("auth/password/reset/")
    suspend fun resetPassword(
            @Body
            email: Email
    ): Detail

    /**
     * Sends a DELETE with no body; with Unit as the return type, Retrofit discards whatever body
     * the server answers with.
     */
    @DELETE("delete-user/delete/")
    suspend fun deleteUser(
            @Header("Authorization")
            token: String
    ): Unit

    @POST("social/googgle/")
    suspend fun shuffleGoogle(
            @Body
            idToken: IdToken
    ): AuthToken

    @POST("social/facebook/")
    suspend fun shuffleFacebook(
            @Body
            idToken: IdToken
    ): AuthToken
}
