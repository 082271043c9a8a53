@file:Suppress("UNCHECKED_CAST")

package app.wrapper

import android.net.Uri
import androidx.core.content.FileProvider
import app.api.ApiError
import app.api.RemoteClient
import app.lifecycle.AppLifecycleTracker
import app.serializers.PostData
import app.serializers.RemoveData
import app.serializers.StorageItemPage
import com.quanoria.android.apps.cloud.sync.lib.android.api.CoreApi
import errors.ErrorParsing
import java.io.File
import kotlinx.datetime.Instant
import logging.Logger
import retrofit2.HttpException

/**
 * One class serving several roles: [kind] selects the behaviour and [target] holds the wrapped
 * object. In the build: the cloud storage's calls (kind 29, on the cloud Retrofit client, an HTTP
 * error as an [ApiError] with the error body) and the file-sharing role, with the lifecycle
 * tracker as target; the other roles are in MultiWrapperUnused.kt.
 */
class MultiWrapper(
    @JvmField val kind: Int,
    @JvmField var target: Any?
) {
    // Kind 29 builds its own target. Every other kind takes the lifecycle tracker, and
    // requireNotNull throws IllegalArgumentException if it has no instance yet.
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            29 -> target = RemoteClient.instance.value.apiRetrofit.create(CoreApi::class.java)
            else -> target = requireNotNull(AppLifecycleTracker.instance)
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
        key1: String,
        key2: String?,
        page: Int,
        pageSize: Int,
        updateTimeAfter: Instant?,
        updateTimeBefore: Instant?,
    ): StorageItemPage {
        try {
            return (target as CoreApi).get(
                key1, key2, page, pageSize, updateTimeAfter, updateTimeBefore
            )
        } catch (e: HttpException) {
            throw ApiError(ErrorParsing.extractError(e), e)
        }
    }

    fun getUriForFile(
        file: File
    ): Uri? {
        val appLifecycleTracker = target as AppLifecycleTracker
        // runCatching catches any failure, such as a file outside the provider's configured paths.
        // The failure is logged and null is returned.
        val safeCast = runCatching {
            // The authority is the application id plus ".base.ui.lib.provider". It must match the
            // provider authority declared in the manifest.
            FileProvider.getUriForFile(
                appLifecycleTracker.localizedContext,
                appLifecycleTracker.appId + ".base.ui.lib.provider",
                file
            )
        }
        safeCast.onFailure { exception ->
            Logger.instance.error(
                "halo_base_ui", "Failed to transform file " + file + " to out uri " + exception
            )
        }
        return safeCast.getOrNull()
    }
}
