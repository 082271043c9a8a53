package app.network.auth

import retrofit2.HttpException as o_2

/**
 * The error body becomes the message and httpError the cause.
 */
data class ApiError(
  val errorBody: String?,
  val httpError: o_2,
) : Error(errorBody, httpError)
