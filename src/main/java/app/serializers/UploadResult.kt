/*
 * Wraps one file URL, encoded by UploadResultSerializer rather than a generated serializer.
 */
package app.serializers

import kotlinx.serialization.Serializable

@Serializable(with = UploadResultSerializer::class)
data class UploadResult(
    val fileFullURL: String
) {
    override fun toString(): String = "AUploadResult(fileFullURL=$fileFullURL)"
}
