package app.api

import retrofit2.HttpException

/**
 * Error carrying the error body of a failed HTTP call and the HTTP error itself.
 */
data class ApiError(
    val errorBody: String?,
    val httpError: HttpException,
) : Error(errorBody, httpError)
