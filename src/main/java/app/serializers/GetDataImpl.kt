/*
 * Holds one fetched record: its id, string payload and update instant, with no serialization
 * annotation.
 */
package app.serializers

import kotlinx.datetime.Instant

data class GetDataImpl(
    val id: String,
    val data: String,
    val updateTime: Instant
)
