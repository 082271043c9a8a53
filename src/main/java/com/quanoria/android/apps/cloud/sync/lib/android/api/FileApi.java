/*
 * Declares two suspend-style Retrofit endpoints for files: a multipart POST that sends one part
 * and yields an UploadResult, and a DELETE that fills {file} in the path with the given filename.
 */
package com.quanoria.android.apps.cloud.sync.lib.android.api;

import androidx.annotation.Keep;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import app.serializers.UploadResult;

@Keep
public interface FileApi {
    @Multipart
    @POST("upload/")
    Object upload(@Part MultipartBody.Part file, Continuation<? super UploadResult> cont);

    @DELETE("upload/{file}/")
    Object delete(@Path("file") String filename, Continuation<? super Unit> cont);
}
