/*
 * Serializable record of an id, two keys and a string payload, with a custom text form.
 */
package app.serializers

import kotlinx.serialization.Serializable

@Serializable
data class PostData(
    val id: String,
    val key1: String,
    val key2: String,
    val data: String
) {
    override fun toString(): String = "APostData(id=$id, key1=$key1, key2=$key2, data=$data)"
}
