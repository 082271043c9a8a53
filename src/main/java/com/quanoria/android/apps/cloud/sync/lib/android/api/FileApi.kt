/*
 * Uploads one file as a multipart POST and deletes an uploaded file by its name, both as Retrofit
 * suspend calls.
 */
package com.quanoria.android.apps.cloud.sync.lib.android.api

import androidx.annotation.Keep
import app.serializers.UploadResult
import okhttp3.MultipartBody
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

@Keep
interface FileApi {
    @Multipart
    @POST("upload/")
    suspend fun upload(@Part file: MultipartBody.Part): UploadResult

    @DELETE("upload/{file}/")
    suspend fun delete(@Path("file") filename: String)
}
