/*
 * Declares the storage server's endpoints as Retrofit suspend calls: a paged and filterable
 * listing, a fetch by id, create, update and two kinds of delete. Each of these works on one item
 * or on a list in one request. Retrofit builds each request from its annotations, relative to the
 * base URL, and a non-2xx response makes the call throw HttpException.
 */
package com.quanoria.android.apps.cloud.sync.lib.android.api

import androidx.annotation.Keep
import app.serializers.PostData
import app.serializers.RemoveData
import app.serializers.StorageItem
import app.serializers.StorageItemPage
import kotlinx.datetime.Instant
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Keep
interface CoreApi {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null key or time bound drops
     * that filter. page and pageSize are primitives and are always sent.
     */
    @GET("storage/")
    suspend fun get(
            @Query("key1") key1: String?,
            @Query("key2") key2: String?,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("update_time_after") updateTimeAfter: Instant?,
            @Query("update_time_before") updateTimeBefore: Instant?): StorageItemPage

    @GET("storage/{id}/")
    suspend fun get(@Path("id") id: String): StorageItem

    @POST("storage/")
    suspend fun create(@Body data: PostData): StorageItem

    @POST("storage/bulk_create/")
    suspend fun createList(@Body data: List<PostData>): List<StorageItem>

    @DELETE("storage/{id}/")
    suspend fun delete(@Path("id") id: String)

    @HTTP(method = "DELETE", path = "storage/bulk_delete/", hasBody = true)
    suspend fun deleteList(@Body data: List<RemoveData>): List<StorageItem>

    @DELETE("storage/{id}/hard_delete/")
    suspend fun hardDelete(@Path("id") id: String)

    @HTTP(method = "DELETE", path = "storage/bulk_hard_delete/", hasBody = true)
    suspend fun hardDeleteList(@Body data: List<RemoveData>): List<RemoveData>

    /**
     * Sends the PostData for the item with this id and returns the item as stored.
     */
    @PUT("storage/{id}/")
    suspend fun update(@Path("id") id: String, @Body data: PostData): StorageItem
}
