package app.serializers

import b9.k_2

/**
 * Unlike the other types here, this one has no Serializable annotation.
 */
data class GetDataImpl(
    val id: String,
    val data: String,
    val updateTime: k_2
)
