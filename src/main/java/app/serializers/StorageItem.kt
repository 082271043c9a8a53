package app.serializers

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One item of the cloud storage: [data] is the app's own JSON, kept under the owner's keys. */
@Serializable
data class StorageItem(
    val id: String,
    val key1: String,
    val key2: String,
    val data: String,
    @SerialName("update_time") val updateTime: Instant,
    @SerialName("is_deleted") val isDeleted: Boolean = false
)

/** A page of the storage's items; [next] is the next page's address, null on the last. */
@Serializable
data class StorageItemPage(
    val count: Int,
    val next: String? = null,
    val previous: String? = null,
    val results: List<StorageItem>
)
