/*
 * Declares the Retrofit endpoints for a remote storage resource: a paged, filtered listing,
 * fetching one item, creating one or many, soft and hard deletion of one or many, and updating one
 * item. Each method takes a trailing Continuation, which is how a Kotlin suspend function looks
 * from Java. Callers therefore await the decoded response body inside a coroutine instead of
 * receiving a Call object.
 */
package com.quanoria.android.apps.cloud.sync.lib.android.api;

import J9.p_2;

import androidx.annotation.Keep;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import app.serializers.PostData;
import app.serializers.RemoveData;
import app.serializers.StorageItem;
import app.serializers.StorageItemPage;

import time.Timestamp;

@Keep
public interface CoreApi {
    /**
     * Each argument becomes a query parameter. Retrofit leaves out a query parameter whose value
     * is null, so either time bound may be omitted, while page and page_size are primitive ints
     * and are always sent.
     */
    @GET("storage/")
    Object get(
            @Query("key1") String key1,
            @Query("key2") String key2,
            @Query("page") int page,
            @Query("page_size") int page_size,
            @Query("update_time_after") Timestamp updateTimeAfter,
            @Query("update_time_before") Timestamp updateTimeBefore,
            Continuation<? super StorageItemPage> cont);

    /**
     * The id fills the {id} segment of the path, and Retrofit URL-encodes it because the
     * annotation does not set encoded = true.
     */
    @GET("storage/{id}/")
    Object get(@Path("id") String id, Continuation<? super StorageItem> cont);

    @POST("storage/")
    Object create(@Body PostData data, Continuation<? super StorageItem> cont);

    @POST("storage/bulk_create/")
    Object createList(@Body List<PostData> data, Continuation<? super List<StorageItem>> cont);

    @DELETE("storage/{id}/")
    Object delete(@Path("id") String id, Continuation<? super Unit> cont);

    @HTTP(method = "DELETE", path = "storage/bulk_delete/", hasBody = true)
    Object deleteList(@Body List<RemoveData> data, Continuation<? super List<StorageItem>> cont);

    @DELETE("storage/{id}/hard_delete/")
    Object hardDelete(@Path("id") String id, Continuation<? super Unit> cont);

    @HTTP(method = "DELETE", path = "storage/bulk_hard_delete/", hasBody = true)
    Object hardDeleteList(@Body List<RemoveData> data, Continuation<? super List<RemoveData>> cont);

    @p_2("storage/{id}/")
    Object update(@Path("id") String id, @Body PostData data, Continuation<? super StorageItem> cont);
}
