// The parts of the R8-merged SoundTaskHolder that nothing in the build calls (every variant but
// 14, the .snd writer). Kept out of the build; moved here from SoundTaskHolder.kt.
@file:Suppress("UNCHECKED_CAST")

package app.halo.sound

import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.view.View
import api.ApiDefinitions
import api.EmptyOptions
import billing.BillingClientCore
import billing.BillingOutcome
import billing.ExtendedBillingClient
import billing.HttpResult
import binding.BindingHost
import binding.WeakBindingListener
import callbacks.CallbackHub
import client.ApiClient
import com.facebook.internal.G_2
import com.facebook.login.x_2
import common.JobSpec
import common.PurchasesListener
import config.ClientSettings
import datastore.SettingsDataStore
import durations.DurationText
import encoders.EncodingFailure
import encoders.PayloadEncoder
import encoding.ByteStrings
import events.EventPayload
import fallback.FallbackEncoder
import feedback.Api33Feedback
import feedback.Api34Feedback
import feedback.FeedbackCallback
import format.TimeFormatter
import http.MediaTypes
import inputcontent.ContentInfoSource
import kotlin.coroutines.resume
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger
import menu.LifecycleContainer
import menu.MenuEntry
import options.OptionSet
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferencesStore
import protowire.ProtoWriterContext
import providers.ContextProvider
import app.sound.data.SoundReading
import records.RecordKey
import scales.ScaleResolver
import scheduling.PriorityLevel
import services.IntentManager
import setup.BillingClientBuilder
import sharing.ShareResultHandler
import shareintent.ShareIntentFiller
import startup.ContextInitializer
import storage.SoundFileStore
import store.ListenerMap
import threads.ThreadChecks
import time.Timestamp
import upload.UploadPathResolver
import util.Checks
import work.BuiltWorkRequest
import work.WorkConstraints
import work.WorkData
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.ref.ReferenceQueue
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import java.time.Clock
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection

/**
 * Holds three untyped slots whose meaning depends on [variant].
 */
open class SoundTaskHolder : G_2, ContentInfoSource {
    /**
     * Stores only the variant and leaves all three slots null. The flag is never read. Variant 7
     * nodes for the name chain and the variant 5 copy in clone are both created this way.
     */
    constructor(variant: Int, flag: Boolean) {
        this.variant = variant
    }

    /**
     * Stores the three values exactly as given, with no check against the variant. The caller must
     * supply the types that the variant's methods later cast the slots to, or those casts throw
     * ClassCastException.
     */
    constructor(first: Any?, second: Any?, third: Any?, variant: Int) {
        this.variant = variant
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * Sets up an empty chain for a named toString. With variant 8, one variant 7 node is both the
     * head (secondary) and the tail (tertiary): addValue appends after the tail, and toString
     * starts at the head's successor. Any other variant uses an i_2 instance as head and tail
     * instead, and toString walks it only for variant 6.
     */
    constructor(name: String?, variant: Int) {
        this.variant = variant
        when (variant) {
            8 -> {
                val holder = SoundTaskHolder(7, false)
                secondary = holder
                tertiary = holder
                primary = name
            }
            else -> {
                val holder = com.google.android.gms.internal.play_billing.i_2()
                secondary = holder
                tertiary = holder
                primary = name
            }
        }
    }

    /**
     * Variant 9 is fixed here, and the three arguments go into the slots in order.
     */
    constructor(resources: ResourcesHolderType?, contextProvider: ContextProvider?, intentManager: IntentManager) {
        variant = 9
        primary = resources
        secondary = contextProvider
        tertiary = intentManager
    }

    /**
     * Variant 12 supports ensureConnected. The set in primary collects the callbacks waiting for a
     * connection, the client goes in secondary, and the CallbackHub in tertiary is handed to
     * startConnection. The builder is given a listener and pending-purchase options before the two
     * checks, and a missing one throws IllegalArgumentException.
     */
    constructor(context: Context, listener: PurchasesListener) {
        variant = 12
        primary = LinkedHashSet<(Result<BillingClientCore>) -> Unit>()
        val builder = BillingClientBuilder(context)
        builder.listener = listener
        builder.pendingPurchases = OptionSet(7)
        if (builder.listener == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        if (builder.pendingPurchases == null) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        val client: BillingClientCore
        if (builder.listener != null) {
            val options = builder.pendingPurchases as OptionSet
            val purchasesListener = builder.listener as PurchasesListener
            // usesExtendedClient picks the client class. Either class gets the same options,
            // context and listener.
            client = if (builder.usesExtendedClient()) {
                ExtendedBillingClient(options, context, purchasesListener)
            } else {
                BillingClientCore(options, context, purchasesListener)
            }
        } else {
            val options = builder.pendingPurchases as OptionSet
            client = if (builder.usesExtendedClient()) {
                ExtendedBillingClient(options, context)
            } else {
                BillingClientCore(options, context)
            }
        }
        secondary = client
        // The hub receives this holder, so its connection callbacks can reach the pending set in
        // primary.
        tertiary = CallbackHub(this)
    }

    /**
     * Variant 1 supports postDispatch. Handler() binds to the calling thread's Looper and throws
     * if that thread has none, so this must be constructed on a Looper thread, usually the main
     * one.
     */
    constructor(owner: androidx.lifecycle.z_2) {
        variant = 1
        primary = androidx.lifecycle.y_2(owner)
        secondary = Handler()
    }

    /**
     * Variant 4 holds a random nonce (primary), an unmodifiable scope set (secondary) and a random
     * code verifier (tertiary), each fixed at construction.
     */
    constructor(permissions: Collection<String>?) {
        variant = 4
        val nonce = UUID.randomUUID().toString()
        // PKCE code verifier: 43 to 128 characters from the unreserved URI set
        val random = SecureRandom().asKotlinRandom()
        // The length is drawn uniformly from 43 to 128 inclusive, using a SecureRandom-backed
        // generator.
        val length = (43..128).random(random)
        // There are 66 allowed characters: 26 lowercase, 26 uppercase, 10 digits and the four
        // symbols. Each verifier character is drawn independently from them.
        val allowedCharacters = ('a'..'z') + ('A'..'Z') + ('0'..'9') + '-' + '.' + '_' + '~'
        val verifierCharacters = ArrayList<Char>(length)
        for (index in 0 until length) {
            verifierCharacters.add(allowedCharacters.random(random))
        }
        val codeVerifier = verifierCharacters.joinToString("")
        // Throws IllegalArgumentException unless the nonce is non-empty, contains no space, and
        // the verifier passes Checks.isValidCodeVerifier.
        require(nonce.isNotEmpty() && nonce.indexOf(' ') < 0 && Checks.isValidCodeVerifier(codeVerifier))
        // A null collection gives an empty set. "openid" is always added, and the HashSet drops
        // duplicates, so ["email", "openid"] becomes {email, openid}.
        val scopes = if (permissions != null) HashSet<String>(permissions) else HashSet<String>()
        scopes.add("openid")
        val unmodifiableScopes = Collections.unmodifiableSet(scopes)
        secondary = unmodifiableScopes
        primary = nonce
        tertiary = codeVerifier
    }

    /**
     * Variant 11 supports execute: primary is the base URL, secondary the query parameters, and
     * tertiary the request headers. The headers map starts empty and is filled by the caller.
     */
    constructor(queryParams: HashMap<String, String?>?, url: String?) {
        variant = 11
        primary = url
        secondary = queryParams
        tertiary = HashMap<String, String>()
    }

    constructor(callback: FeedbackCallback?, view: View?) {
        variant = 15
        val sdk = Build.VERSION.SDK_INT
        // SDK 34 and above gets Api34Feedback, SDK 33 gets Api33Feedback, and older devices leave
        // primary null.
        primary = if (sdk >= 34) Api34Feedback() else if (sdk >= 33) Api33Feedback() else null
        secondary = callback
        tertiary = view
    }

    /**
     * Variant 18 supports buildWorkRequest: primary is a fresh id, secondary a JobSpec keyed by
     * that id as a string, and tertiary a tag set. The tag set starts with the worker's fully
     * qualified class name.
     */
    constructor(workerClass: Class<*>) {
        variant = 18
        val id = UUID.randomUUID()
        primary = id
        val idString = (primary as UUID).toString()
        val workerClassName = workerClass.name
        secondary = JobSpec(id = idString, workerClassName = workerClassName)
        tertiary = mutableSetOf(workerClass.name)
    }

    /**
     * Variant 23 sets only tertiary. The listener is given this holder along with the host, field
     * id and reference queue.
     */
    constructor(host: BindingHost?, localFieldId: Int, referenceQueue: ReferenceQueue<Any>) {
        variant = 23
        tertiary = WeakBindingListener(host, localFieldId, this, referenceQueue)
    }

    /**
     * Variant 10 supports removeMenuEntry: secondary lists entries, tertiary maps an entry to its
     * LifecycleContainer, and primary is run after every removal.
     */
    constructor(invalidateCallback: Runnable?) {
        variant = 10
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = invalidateCallback
    }

    constructor(context: Context?, locationManager: LocationManager?) {
        variant = 24
        tertiary = ListenerMap()
        primary = context
        secondary = locationManager
    }

    /**
     * Variant 16 keeps the context, a new single-thread executor and an ApiClient. The
     * ContextInitializer is created, but the instance is not kept.
     */
    constructor(context: Context) {
        variant = 16
        val executor = Executors.newSingleThreadExecutor()
        primary = context
        secondary = executor
        tertiary = ApiClient(context, null, ApiDefinitions.CLIENT_API, EmptyOptions.INSTANCE, ClientSettings.DEFAULT)
        ContextInitializer(context)
    }

    constructor(variant: Int) {
        this.variant = variant
        when (variant) {
            // Both slots hold immutable empty lists, so any attempt to add to them throws
            // UnsupportedOperationException.
            19 -> {
                primary = Collections.emptyList<Any>()
                secondary = Collections.emptyList<Any>()
            }
            22 -> {
                // There are three parallel arrays of 25 entries each, and every entry starts null.
                primary = arrayOfNulls<Array<String>>(25)
                secondary = arrayOfNulls<IntArray>(25)
                tertiary = arrayOfNulls<IntArray>(25)
            }
            // Variant 25 puts the IntentManager in primary, which resolveStoredKeys and
            // resolveKnownKeys query.
            25 -> {
                primary = IntentManager(29)
                secondary = CallbackHub(29)
                tertiary = UploadPathResolver()
            }
            else -> {
                // Every variant not matched above lands here. Primary holds a random UUID encoded
                // as UTF-8 bytes, next to the mixed media type and an empty list.
                val boundary = UUID.randomUUID().toString()
                primary = ByteStrings.encodeUtf8(boundary)
                secondary = MediaTypes.MIXED
                tertiary = ArrayList<Any?>()
            }
        }
    }

    /**
     * If primary holds a non-null value that is not a Uri, this throws ClassCastException. The
     * same applies to the other slot accessors below.
     */
    override fun contentUri(): Uri? = primary as Uri?

    override fun requestPermission() {}

    /**
     * Puts the "id" from userInfo into the bundle in primary, then calls the handler's l with
     * tertiary and that bundle. A null userInfo stores a null id. If "id" is missing, getString
     * throws JSONException, which is reported through the login client with code 3 instead of
     * calling l.
     */
    override fun c(userInfo: JSONObject?) {
        val bundle = primary as Bundle
        val handler = secondary as com.facebook.login.l_2
        try {
            bundle.putString("com.facebook.platform.extra.USER_ID", userInfo?.getString("id"))
            handler.l(tertiary as com.facebook.login.o_2, bundle)
        } catch (e: JSONException) {
            val loginClient = handler.d()
            val request = handler.d().g
            val message = e.message
            val parts = ArrayList<String>()
            parts.add("Caught exception")
            if (message != null) {
                parts.add(message)
            }
            // For example, the message "No value for id" gives "Caught exception: No value for
            // id", and a null message gives just "Caught exception".
            val text = TextUtils.join(": ", parts)
            loginClient.c(com.facebook.login.p_2(request, 3, null, text, null))
        }
    }

    /**
     * Only variant 5 can be copied. Its primary is cloned, and every event in tertiary is cloned
     * into a new list, so the copy shares neither list nor events with this holder.
     */
    @Throws(CloneNotSupportedException::class)
    public fun clone(): Any {
        return when (variant) {
            5 -> {
                val first = (primary as com.google.android.gms.internal.measurement.c_2).clone()
                        as com.google.android.gms.internal.measurement.c_2
                val copy = SoundTaskHolder(5, false)
                copy.primary = first
                copy.secondary = first.clone() as com.google.android.gms.internal.measurement.c_2
                copy.tertiary = ArrayList<com.google.android.gms.internal.measurement.c_2>()
                for (event in tertiary as ArrayList<com.google.android.gms.internal.measurement.c_2>) {
                    (copy.tertiary as ArrayList<com.google.android.gms.internal.measurement.c_2>)
                        .add(event.clone() as com.google.android.gms.internal.measurement.c_2)
                }
                copy
            }
            // The class is not Cloneable, so the default copy is refused
            else -> throw CloneNotSupportedException(javaClass.name)
        }
    }

    override fun linkUri(): Uri? = tertiary as Uri?

    override fun inputContentInfo(): Any? = null

    /**
     * Collects the name of each missing required field before failing. If both are null, the
     * message is "Missing required properties: backendName priority". A null secondary is allowed.
     */
    fun build(): BackendContext {
        var missing = if (primary as String? == null) " backendName" else ""
        if (tertiary as PriorityLevel? == null) {
            missing = missing + " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return BackendContext(primary as String, secondary as ByteArray?, tertiary as PriorityLevel)
    }

    override fun getDescription(): ClipDescription? = secondary as ClipDescription?

    override fun h(error: com.facebook.q_2?) {
        // Reports the failure the same way as the JSONException path in c. A null error or null
        // message yields only "Caught exception".
        val handler: x_2 = secondary as com.facebook.login.l_2
        val loginClient = handler.d()
        val request = handler.d().g
        val message: String? = error?.message
        val parts = ArrayList<String>()
        parts.add("Caught exception")
        if (message != null) {
            parts.add(message)
        }
        val text = TextUtils.join(": ", parts)
        loginClient.c(com.facebook.login.p_2(request, 3, null, text, null))
    }

    /**
     * Builds the request from the current id, spec and tags, validates the spec, and then gives
     * this holder a new id and a copied spec. Each later call therefore yields a request with a
     * different id, while the tag set stays shared.
     */
    fun buildWorkRequest(): BuiltWorkRequest {
        val request = BuiltWorkRequest(primary as UUID, secondary as JobSpec, tertiary as Set<String>)
        val constraints = (secondary as JobSpec).constraints
        // && binds tighter than ||, so the SDK 24 check guards only the content URI triggers.
        // Needing a non-low battery, charging or device idle counts as unsupported on any SDK.
        val hasUnsupportedConstraints = Build.VERSION.SDK_INT >= 24 && constraints.hasContentUriTriggers() ||
            constraints.requiresBatteryNotLow || constraints.requiresCharging || constraints.requiresDeviceIdle
        val spec = secondary as JobSpec
        if (spec.expedited) {
            if (hasUnsupportedConstraints) {
                throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
            }
            if (spec.initialDelay > 0L) {
                throw IllegalArgumentException("Expedited jobs cannot be delayed")
            }
        }
        // Without a trace tag, the last dot-separated segment of the worker class name is used,
        // cut to 127 characters. For example, "app.work.SyncWorker" gives "SyncWorker".
        if (spec.traceTag == null) {
            val parts = spec.workerClassName.split(".")
            val lastPart = if (parts.size == 1) parts[0] else parts.last()
            spec.traceTag = if (lastPart.length > 127) lastPart.take(127) else lastPart
        }
        val newId = UUID.randomUUID()
        primary = newId
        val newIdString = newId.toString()
        // The copy wraps input, output and constraints in new instances and keeps every other
        // field, so changes made for the next request do not reach the spec already handed out.
        val other = secondary as JobSpec
        // Copy of the current spec under the new id
        secondary = JobSpec(
            id = newIdString,
            state = other.state,
            workerClassName = other.workerClassName,
            inputMergerClassName = other.inputMergerClassName,
            input = WorkData(other.input),
            output = WorkData(other.output),
            initialDelay = other.initialDelay,
            intervalDuration = other.intervalDuration,
            flexDuration = other.flexDuration,
            constraints = WorkConstraints(other.constraints),
            runAttemptCount = other.runAttemptCount,
            backoffPolicy = other.backoffPolicy,
            backoffDelayDuration = other.backoffDelayDuration,
            lastEnqueueTime = other.lastEnqueueTime,
            minimumRetentionDuration = other.minimumRetentionDuration,
            scheduleRequestedAt = other.scheduleRequestedAt,
            expedited = other.expedited,
            outOfQuotaPolicy = other.outOfQuotaPolicy,
            periodCount = other.periodCount,
            nextScheduleTimeOverrideGeneration = other.nextScheduleTimeOverrideGeneration,
            stopReason = other.stopReason,
            traceTag = other.traceTag,
        )
        return request
    }

    /**
     * Wraps each key in a RecordKey, queries the stored records, and returns the set of their
     * keys. Duplicates collapse, so the result can be smaller than the input.
     */
    suspend fun resolveStoredKeys(keys: Set<String>): Set<Any?> {
        val recordKeys = keys.map { RecordKey(it) }
        val records = (primary as IntentManager).queryStored(recordKeys)
        return records.map { it.key }.toSet()
    }

    /**
     * Primary holds encoders registered per class and secondary holds value encoders, with
     * tertiary used as the fallback. Only the encoder registered for EventPayload is looked up
     * directly; if there is none, EncodingFailure is thrown before anything is written to the
     * stream.
     */
    @Throws(IOException::class)
    fun encode(payload: EventPayload, stream: ByteArrayOutputStream) {
        val valueEncoders = secondary as HashMap<Any?, Any?>
        val objectEncoders = primary as HashMap<Any?, Any?>
        val fallback = tertiary as FallbackEncoder
        val context = ProtoWriterContext(stream, objectEncoders, valueEncoders, fallback)
        val encoder = objectEncoders[EventPayload::class.java] as PayloadEncoder?
        if (encoder == null) {
            throw EncodingFailure("No encoder for " + EventPayload::class.java)
        }
        encoder.encode(payload, context)
    }

    /**
     * Performs a blocking GET with the URL built from primary and secondary, sending each header
     * from tertiary. The result pairs the status code with the body, or with a null body when
     * there is no stream.
     */
    @Throws(IOException::class)
    fun execute(): HttpResult {
        ThreadChecks.checkBlockingThread()
        var body: String? = null
        var stream: InputStream? = null
        var connection: HttpsURLConnection? = null
        try {
            val url = buildUrl(secondary as HashMap<String, String?>, primary as String)
            val message = "GET Request URL: " + url
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            connection = URL(url).openConnection() as HttpsURLConnection
            // Connect and read each time out after 10 seconds, and the resulting exception
            // propagates to the caller.
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.requestMethod = "GET"
            for ((key, value) in tertiary as HashMap<String, String>) {
                connection.addRequestProperty(key, value)
            }
            connection.connect()
            val responseCode = connection.responseCode
            // HttpURLConnection throws IOException here for error status codes, so those responses
            // reach the caller as exceptions rather than as an HttpResult.
            stream = connection.inputStream
            if (stream != null) {
                // The body is decoded as UTF-8 and read in chunks of up to 8192 characters until
                // read returns -1.
                val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                body = builder.toString()
            }
            return HttpResult(responseCode, body)
        } finally {
            // The finally block runs on success and on any exception, so the stream is closed and
            // the connection released in both cases.
            stream?.close()
            connection?.disconnect()
        }
    }

    /**
     * Returns at once when the client is already connected. Otherwise it suspends until
     * notifyConnectionResult delivers an outcome to the callback registered here. Several
     * concurrent callers each register a callback, but only a caller that finds no attempt running
     * starts one.
     */
    suspend fun ensureConnected(): Result<BillingClientCore> {
        if ((secondary as BillingClientCore).isReady()) {
            return Result.success(secondary as BillingClientCore)
        }
        return suspendCancellableCoroutine { continuation ->
            (primary as LinkedHashSet<(Result<BillingClientCore>) -> Unit>).add { result ->
                continuation.resume(result)
            }
            val client = secondary as BillingClientCore
            // The state is read under the client's lock, so the value reflects the client's last
            // committed state.
            val state = synchronized(client.lock) {
                client.state
            }
            // 1 means a connection attempt is already running
            if (state != 1) {
                (secondary as BillingClientCore).startConnection(tertiary as CallbackHub)
            }
        }
    }

    /**
     * Unlike resolveStoredKeys, this returns each known record's value rather than its key, again
     * as a set that drops duplicates.
     */
    suspend fun resolveKnownKeys(keys: Set<String>): Set<String> {
        val recordKeys = keys.map { RecordKey(it) }
        val known = (primary as IntentManager).queryKnown(recordKeys)
        return known.map { it.value }.toSet()
    }

    /**
     * Any runnable remembered from the previous call is run directly first. A new runnable for
     * this event is then stored in tertiary and posted at the front of the Handler's queue, ahead
     * of already queued messages.
     */
    fun postDispatch(event: androidx.lifecycle.n_2) {
        val pending = tertiary as androidx.lifecycle.a0_2?
        pending?.run()
        val runnable = androidx.lifecycle.a0_2(primary as androidx.lifecycle.y_2, event)
        tertiary = runnable
        (secondary as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * Variants 6 and 8 print a name followed by their chained values in braces. For example, a
     * variant 8 holder named "Reading" with values 3 (named "n") and 4 (unnamed) prints
     * "Reading{n=3, 4}". Every other variant uses the default Object text.
     */
    override fun toString(): String {
        var separator = ""
        return when (variant) {
            6 -> {
                val builder = StringBuilder(32)
                builder.append(primary as String?)
                builder.append('{')
                var holder = (secondary as com.google.android.gms.internal.play_billing.i_2).b
                while (holder != null) {
                    val value = holder.a
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        // Wrapping the value in a one-element array lets deepToString expand
                        // nested arrays, and trimming the outer brackets leaves the value itself.
                        // An IntArray of 1 and 2 gives "[[1, 2]]", which is cut to "[1, 2]".
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    // The loop follows each node's b until it is null. The separator is set after
                    // the first value, so no comma leads the list.
                    holder = holder.b
                    separator = ", "
                }
                builder.append('}').toString()
            }
            8 -> {
                val builder = StringBuilder(32)
                builder.append(primary as String?)
                builder.append('{')
                // The walk starts after the head node, because the head created by the constructor
                // never holds a value.
                var holder = (secondary as SoundTaskHolder).tertiary as SoundTaskHolder?
                while (holder != null) {
                    val value = holder.secondary
                    builder.append(separator)
                    // A null name prints the value alone, with no "=".
                    val name = holder.primary as String?
                    if (name != null) {
                        builder.append(name)
                        builder.append('=')
                    }
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.tertiary as SoundTaskHolder?
                    separator = ", "
                }
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Removes the entry from the list and the map. If a container was registered, its observer is
     * detached from the lifecycle and cleared. The callback in primary runs on every call, even
     * when the entry was not present.
     */
    fun removeMenuEntry(entry: MenuEntry?) {
        (secondary as CopyOnWriteArrayList<Any?>).remove(entry)
        val container = (tertiary as HashMap<Any?, Any?>).remove(entry) as LifecycleContainer?
        if (container != null) {
            container.lifecycle.removeObserver(container.observer)
            container.observer = null
        }
        (primary as Runnable).run()
    }

    /**
     * Rejects null with NullPointerException, so primary holds a name whenever build's first check
     * passes.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        primary = backendName
    }

    /**
     * Uploads the file and returns the last path segment of the URL it was stored under. Success
     * and failure are both logged with the size and elapsed time, and a failure is rethrown after
     * logging.
     */
    suspend fun uploadFile(file: File): String {
        val startedAt = Timestamp(Clock.systemUTC().instant())
        // 1572864 bytes becomes 1.50 MB. String.format uses the default locale, so the decimal
        // separator can be a comma.
        val sizeInMb = file.length() / 1024.0 / 1024.0
        val sizeText = String.format("%.2f", sizeInMb)
        val result = runCatching {
            val uploader = secondary as CallbackHub
            val body = android.support.v4.media.session.a_2.A(file)
            val url = uploader.upload(body).url
            val pathSegments = Uri.parse(url).pathSegments
            // A URL whose path is /files/abc123 yields "abc123". A URL with no path segments makes
            // last() throw, and runCatching captures that as a failure.
            pathSegments.last()
        }
        if (result.isSuccess) {
            val newName = result.getOrNull()
            val name = file.name
            val elapsed = DurationText.format(Timestamp(Clock.systemUTC().instant()).minus(startedAt))
            Log.d(
                "halo_cloud_sync",
                arrayOf<Any>(
                    "Finished uploading file " + name + " of size " + sizeText + " MB, new file name " +
                        newName + " in " + elapsed
                ).joinToString(", ")
            )
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            val name = file.name
            val elapsed = DurationText.format(Timestamp(Clock.systemUTC().instant()).minus(startedAt))
            Log.d(
                "halo_cloud_sync",
                arrayOf<Any>(
                    "Failed to upload file " + name + " of size " + sizeText + " MB, " + error + " in " + elapsed
                ).joinToString(", ")
            )
        }
        return result.getOrThrow()
    }

    /**
     * Appends in constant time by linking a new variant 7 node after the current tail and making
     * it the new tail. The holder must come from the variant 8 name constructor, so that tertiary
     * is a SoundTaskHolder.
     */
    fun addValue(value: Any?, name: String?) {
        val holder = SoundTaskHolder(7, false)
        (tertiary as SoundTaskHolder).tertiary = holder
        tertiary = holder
        holder.secondary = value
        holder.primary = name
    }

    companion object {
        @JvmField
        var instance: SoundTaskHolder? = null

        /**
         * Succeeds only when the result is non-null, its response code is 0 and the client reports
         * ready. Otherwise the failure carries the result's text and code, or
         * "BillingServiceDisconnected" when there is no result. Every waiting callback gets the
         * same outcome, and the set is then cleared so later waits register afresh.
         */
        @JvmStatic
        fun notifyConnectionResult(holder: SoundTaskHolder, result: BillingOutcome?) {
            val outcome: Result<BillingClientCore> =
                if (result != null && result.responseCode == 0 && (holder.secondary as BillingClientCore).isReady()) {
                    Result.success(holder.secondary as BillingClientCore)
                } else {
                    val error: Throwable = if (result != null) {
                        BillingConnectionError(result.toString(), result.responseCode)
                    } else {
                        Error("BillingServiceDisconnected")
                    }
                    Result.failure(error)
                }
            val callbacks = holder.primary as LinkedHashSet<(Result<BillingClientCore>) -> Unit>
            for (callback in callbacks) {
                callback(outcome)
            }
            callbacks.clear()
        }

        @JvmStatic
        fun buildWearableIntent(intent: Intent?, receiver: ResultReceiver, nodeId: String?, targetPackage: String?): Intent {
            val intent1 = Intent("com.google.android.wearable.intent.action.REMOTE_INTENT")
            intent1.putExtra("com.google.android.wearable.intent.extra.INTENT", intent)
            // Writing the receiver to a Parcel and reading it back through CREATOR produces a
            // plain ResultReceiver instead of the caller's own object. setDataPosition(0) rewinds
            // the parcel before reading, and recycle returns it to the pool.
            val parcel = Parcel.obtain()
            receiver.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val receiver1 = ResultReceiver.CREATOR.createFromParcel(parcel)
            parcel.recycle()
            intent1.putExtra("com.google.android.wearable.intent.extra.RESULT_RECEIVER", receiver1)
            // The node id extra is added only when one is given. A null target package leaves the
            // intent without a package.
            if (nodeId != null) {
                intent1.putExtra("com.google.android.wearable.intent.extra.NODE_ID", nodeId)
            }
            intent1.setPackage(targetPackage)
            return intent1
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildUrl(queryParams: HashMap<String, String?>, url: String): String {
            val builder = StringBuilder()
            val iterator = queryParams.entries.iterator()
            val first = iterator.next()
            builder.append(first.key)
            builder.append("=")
            builder.append(if (first.value != null) URLEncoder.encode(first.value, "UTF-8") else "")
            while (iterator.hasNext()) {
                val entry = iterator.next()
                builder.append("&")
                builder.append(entry.key)
                builder.append("=")
                builder.append(if (entry.value != null) URLEncoder.encode(entry.value, "UTF-8") else "")
            }
            val params = builder.toString()
            if (params.isEmpty()) {
                return url
            }
            // A URL that already has a query gets '&' plus the parameters, unless it ends with
            // '&'. For example, "/q?v=1" with {a=x y} becomes "/q?v=1&a=x+y". A URL without '?'
            // becomes "/q?a=x+y".
            if (url.contains("?")) {
                return url + (if (!url.endsWith("&")) "&" + params else params)
            }
            return url + "?" + params
        }
    }
}

/**
 * A private alias for the resources type that the variant 9 constructor takes.
 */
private typealias ResourcesHolderType = ui.ResourcesHolder

/**
 * A private alias for the error type that notifyConnectionResult builds from a failed result.
 */
private typealias BillingConnectionError = purchase.BillingConnectionError
