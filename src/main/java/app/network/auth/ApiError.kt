/*
 * Error that carries a Retrofit HttpException and its error body text.
 */
package app.network.auth

import retrofit2.HttpException

data class ApiError(
  val errorBody: String?,
  val httpError: HttpException,
) : Error(errorBody, httpError)
