/*
 * Builds two Retrofit clients that share one JSON converter. The API client targets the configured
 * cloud URL. Its HTTP client adds a RequestInterceptor(1) on top of the logging interceptor and
 * RequestInterceptor(2) that every createHttpClient builder carries. The file client targets the
 * file URL and gets only the createHttpClient interceptors. AppConfig.instance and
 * AppLifecycleTracker.instance must both be set before instance is first read, or construction
 * throws IllegalArgumentException.
 */
package app.api;

import app.config.AppConfig;
import app.lifecycle.AppLifecycleTracker;
import app.network.auth.RequestInterceptor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

/** The cloud sync's Retrofit clients, built at first use of {@link #instance}. */
public final class RemoteClient {
    /**
     * Kotlin's default lazy is synchronized, so the constructor runs once, on the first call to
     * instance.getValue().
     */
    public static final Lazy<RemoteClient> instance = LazyKt.lazy(RemoteClient::new);
    public final Retrofit apiRetrofit;
    public final Retrofit fileRetrofit;

    public RemoteClient() {
        // Unknown JSON keys are ignored rather than failing decoding; the same Json is used by
        // both clients.
        Json json = JsonKt.Json(Json.Default, builder -> {
            builder.setIgnoreUnknownKeys(true);
            return kotlin.Unit.INSTANCE;
        });
        Retrofit.Builder builder = new Retrofit.Builder();
        if (AppConfig.instance == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        builder.baseUrl(AppConfig.instance.getCloudUrl());
        RequestInterceptor requestInterceptor = new RequestInterceptor(1);
        OkHttpClient.Builder clientBuilder = createHttpClient();
        // OkHttp runs application interceptors in the order they were added: here logging, then
        // RequestInterceptor(2), then RequestInterceptor(1).
        clientBuilder.addInterceptor(requestInterceptor);
        builder.client(clientBuilder.build());
        builder.addConverterFactory(KotlinSerializationConverterFactory.create(json, MediaType.get("application/json")));
        this.apiRetrofit = builder.build();
        Retrofit.Builder builder2 = new Retrofit.Builder();
        // No null check repeats here; the one above already guarantees AppConfig.instance for this
        // read.
        builder2.baseUrl(AppConfig.instance.getFileUrl());
        builder2.addConverterFactory(KotlinSerializationConverterFactory.create(json, MediaType.get("application/json")));
        // A second, separate OkHttpClient is built, so the file client shares no interceptor
        // instances with the API client.
        builder2.client(createHttpClient().build());
        this.fileRetrofit = builder2.build();
    }

    public static OkHttpClient.Builder createHttpClient() {
        RequestInterceptor requestInterceptor = new RequestInterceptor(2);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        AppLifecycleTracker appLifecycleTracker = AppLifecycleTracker.instance;
        if (appLifecycleTracker == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The basic logging level is set only for debuggable builds; otherwise the interceptor's
        // default level stays.
        if (appLifecycleTracker.isDebuggable()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        // Each call returns a new builder, so callers can add interceptors without affecting other
        // clients.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(requestInterceptor);
        return clientBuilder;
    }
}
