/*
 * Wraps one id for removal, encoded by RemoveDataSerializer rather than a generated serializer.
 */
package app.serializers

import kotlinx.serialization.Serializable

@Serializable(with = RemoveDataSerializer::class)
data class RemoveData(
    val id: String
) {
    override fun toString(): String = "ARemoveData(id=$id)"
}
