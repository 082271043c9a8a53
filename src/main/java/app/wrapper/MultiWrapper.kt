@file:Suppress("UNCHECKED_CAST")

package app.wrapper

import app.api.ApiError
import app.api.RemoteClient
import app.serializers.PostData
import app.serializers.RemoveData
import app.serializers.StorageItemPage
import com.quanoria.android.apps.cloud.sync.lib.android.api.CoreApi
import errors.ErrorParsing
import kotlinx.datetime.Instant
import retrofit2.HttpException

/**
 * The cloud storage's calls (kind 29) on the cloud Retrofit client, an HTTP error as an
 * [ApiError] with the error body. The other roles that R8 merged into this class are in
 * MultiWrapperUnused.kt, kept out of the build.
 */
class MultiWrapper(
    @JvmField val kind: Int,
    @JvmField var target: Any?
) {
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            29 -> target = RemoteClient.converter.value.apiRetrofit.create(CoreApi::class.java)
        }
    }

    suspend fun createList(
        items: ArrayList<*>
    ): List<*> {
        // Only an HttpException is wrapped in ApiError. Any other exception from the API propagates
        // unchanged. The same rule holds in the calls below.
        try {
            return (target as CoreApi).createList(items as List<PostData>)
        } catch (e: HttpException) {
            throw ApiError(ErrorParsing.extractError(e), e)
        }
    }

    suspend fun deleteList(
        items: ArrayList<*>
    ): List<*> {
        try {
            return (target as CoreApi).deleteList(items as List<RemoveData>)
        } catch (e: HttpException) {
            throw ApiError(ErrorParsing.extractError(e), e)
        }
    }

    suspend fun hardDeleteList(
        items: ArrayList<*>
    ): List<*> {
        try {
            return (target as CoreApi).hardDeleteList(items as List<RemoveData>)
        } catch (e: HttpException) {
            throw ApiError(ErrorParsing.extractError(e), e)
        }
    }

    suspend fun delete(
        id: String
    ) {
        try {
            (target as CoreApi).delete(id)
        } catch (e: HttpException) {
            throw ApiError(ErrorParsing.extractError(e), e)
        }
    }

    suspend fun get(
        accountId: String,
        startAfterId: String?,
        offset: Int,
        limit: Int,
        startFrom: Instant?,
        endAtExclusive: Instant?,
    ): StorageItemPage {
        try {
            return (target as CoreApi).get(
                accountId, startAfterId, offset, limit, startFrom, endAtExclusive
            )
        } catch (e: HttpException) {
            throw ApiError(ErrorParsing.extractError(e), e)
        }
    }
}
