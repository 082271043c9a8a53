package app.network.auth

import androidx.datastore.preferences.core.stringPreferencesKey
import app.lifecycle.AppLifecycleTracker
import datastore.DataStoreProvider
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** What hands out the auth server's Retrofit client. */
interface ApiProvider

/**
 * The auth server's Retrofit client: JSON through kotlinx-serialization, calls logged
 * (RequestInterceptor(0)), no automatic Authorization header. Its base URL is the app setting
 * [BASE_URL_KEY], else [BASE_URL]; the client is built at first use.
 */
class ApiClient : ApiProvider {
    val retrofit: Retrofit = run {
        val tracker = requireNotNull(AppLifecycleTracker.instance)
        val settings = DataStoreProvider.getDataStore(tracker.localizedContext, null)
        val logging = HttpLoggingInterceptor()
        if (tracker.isDebuggable) logging.level = HttpLoggingInterceptor.Level.BASIC
        val client = OkHttpClient.Builder().addInterceptor(logging).addInterceptor(RequestInterceptor(0)).build()
        Retrofit.Builder()
            .baseUrl(settings.current()[BASE_URL_KEY] ?: BASE_URL)
            .client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    companion object {
        const val BASE_URL = "https://alpha.backend.example/api/"
        val BASE_URL_KEY = stringPreferencesKey("auth_api_url")
        val instance: Lazy<ApiProvider> = lazy { ApiClient() }
    }
}
