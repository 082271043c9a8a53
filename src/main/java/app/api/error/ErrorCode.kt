package app.api.error

import app.api.ApiError
import org.json.JSONObject

/**
 * The "code" of the server's error body (`{"code": 708, "detail": "..."}`; 708: the account
 * exists); null when the body has none, a failure when the body is no JSON object.
 */
fun ApiError.errorCode(): Result<Int?> = runCatching {
    val body = JSONObject(errorBody ?: "{}")
    if (body.has("code")) body.getInt("code") else null
}
