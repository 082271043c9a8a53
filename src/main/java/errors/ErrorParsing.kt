package errors

import retrofit2.HttpException

/** Reads what a server said about a failed call. */
object ErrorParsing {
    /** The error body of the response as text, or null when it has none. */
    fun extractError(e: HttpException): String? = e.response()?.errorBody()?.string()
}
