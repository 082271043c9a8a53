/*
 * Collects unrelated helpers behind several interfaces: settings JSON parsing into an l7.c_2,
 * resource lookups through z5 calls, stack trace trimming, a FileTask run on the IO dispatcher,
 * and companion utilities for protocol lists, header names, response copies and the VM name. The
 * class keeps no fields, so its methods share no state and can be called in any order.
 */
package app.sound

import android.content.Context
import datastore.AppDataStore
import app.store.DataStoreModule
import F9.g_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import q9.A_2
import q9.E_2
import java.io.File

class ReportHelper : l7.d_2, m7.a_2, z5.b, z5.d_2 {

    @Throws(JSONException::class)
    override fun e(settings: T6.f_2, json: JSONObject): l7.c_2 {
        // Missing keys fall back to defaults, but "features" is required and getJSONObject throws
        // JSONException when it is absent.
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val onDemandRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDuration = json.optInt("on_demand_backoff_step_duration_seconds", 60)

        // An absent session object becomes an empty one, so max_custom_exception_events falls back
        // to 8.
        val sessionObj = if (json.has("session")) json.getJSONObject("session") else JSONObject()
        val sessionConfig = K6.g_2(sessionObj.optInt("max_custom_exception_events", 8), 5)

        val featuresObj = json.getJSONObject("features")
        val featureFlags = l7.b(
            featuresObj.optBoolean("collect_reports", true),
            featuresObj.optBoolean("collect_anrs", false),
            featuresObj.optBoolean("collect_build_ids", false)
        )

        // Without expires_at the expiry is now plus cache_duration seconds, which is 3,600,000 ms
        // ahead with the default 3600; the 1000L keeps the product a Long.
        val expiresAt = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            System.currentTimeMillis() + cacheDuration * 1000L
        }

        return l7.c_2(
            expiresAt,
            sessionConfig,
            featureFlags,
            onDemandRate,
            onDemandBackoffBase,
            onDemandBackoffStepDuration
        )
    }

    fun scale(start: Float, end: Float): Float {
        return 1.0f
    }

    override fun a(context: Context, resourceName: String, useLocal: Boolean): Int {
        return z5.e_2.d(context, resourceName, useLocal)
    }

    override fun d(context: Context, resourceName: String): Int {
        return z5.e_2.a(context, resourceName)
    }

    override fun b(
        context: Context,
        resourceName: String,
        moduleLoader: z5.b
    ): z5.c_2 {
        // c ranks the two lookups: 0 when both are 0, otherwise -1 when the d value is at least
        // the local value, else 1; a=3, b=2 gives -1 and a=0, b=4 gives 1.
        val result = z5.c_2()
        result.a = moduleLoader.d(context, resourceName)
        result.b = moduleLoader.a(context, resourceName, true)
        if (result.a == 0 && result.b == 0) {
            result.c = 0
        } else {
            result.c = if (result.a >= result.b) -1 else 1
        }
        return result
    }

    // Keeps the first and the last 512 frames of an overly long trace.
    override fun c(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of 1024 frames or fewer come back as the same array; for 1500 frames, indices
        // 0-511 and 988-1499 are copied, filling every slot before the cast.
        val maxSize = 1024
        if (elements.size > maxSize) {
            val chunkSize = maxSize / 2
            val stackTraceElements = arrayOfNulls<StackTraceElement>(maxSize)
            System.arraycopy(elements, 0, stackTraceElements, 0, chunkSize)
            System.arraycopy(elements, elements.size - chunkSize, stackTraceElements, chunkSize, chunkSize)
            return stackTraceElements as Array<StackTraceElement>
        }
        return elements
    }

    /** Runs the file task on the IO dispatcher. */
    suspend fun processFile(file: File): Result<Any?> {
        return withContext(Dispatchers.IO) { FileTask(file).run() }
    }

    companion object {
        fun dataStore(): AppDataStore {
            // Reading value on the Lazy creates the store on first access and returns that
            // instance afterwards.
            return DataStoreModule.dataStoreLazy.value
        }

        fun withoutBody(response: E_2?): E_2? {
            // Only a response with g set is rebuilt through its f() builder with g cleared; null
            // or g-less responses return unchanged.
            if (response?.g != null) {
                val builder = response.f()
                builder.g = null
                return builder.a()
            }
            return response
        }

        fun protocolNames(protocols: List<A_2>): List<String> {
            return protocols.filter { it != A_2.HTTP_1_0 }.map { it.a }
        }

        // Each name is written with a one-byte length prefix.
        fun encodeProtocols(protocols: List<A_2>): ByteArray {
            val okioBuffer = g_2()
            for (b in protocolNames(protocols)) {
                okioBuffer.R(b.length)
                okioBuffer.W(b)
            }
            return okioBuffer.r(okioBuffer.b_3)
        }

        /** Returns false for hop-by-hop headers. */
        fun isEndToEnd(name: String?): Boolean {
            // For a null name every equals call is false, so null returns true.
            return !name.equals("Connection", ignoreCase = true) &&
                    !name.equals("Keep-Alive", ignoreCase = true) &&
                    !name.equals("Proxy-Authenticate", ignoreCase = true) &&
                    !name.equals("Proxy-Authorization", ignoreCase = true) &&
                    !name.equals("TE", ignoreCase = true) &&
                    !name.equals("Trailers", ignoreCase = true) &&
                    !name.equals("Transfer-Encoding", ignoreCase = true) &&
                    !name.equals("Upgrade", ignoreCase = true)
        }

        fun isDalvik(): Boolean {
            // A missing property gives null, so the result is false.
            return "Dalvik" == System.getProperty("java.vm.name")
        }
    }
}
