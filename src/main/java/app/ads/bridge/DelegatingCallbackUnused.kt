// What R8 merged into DelegatingCallback beside the e-mail account provider (kind 28); nothing in the
// app calls it.
package app.ads.bridge

import activityresult.ActivityOutcome
import activityresult.ActivityResultListener
import adapter.NativeAdMapper
import adsignal.H5Bridge
import adsignal.ParcelUtil
import adsignal.SignalCallbackProxy
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import android.widget.EditText
import billing.BillingOutcome
import billing.PurchaseUpdate
import cache.ChunkDownload
import com.android.billingclient.api.ProxyBillingActivityV2
import com.bytedance.sdk.component.Sg.YFl.EH
import com.bytedance.sdk.component.Sg.YFl.Sg_2
import com.bytedance.sdk.component.Sg.YFl.rkt
import com.bytedance.sdk.component.Sg.YFl.tN
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.h5.OnH5AdsEventListener
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.play_billing.C_2
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import common.EditTextHelper
import common.ModuleRequest
import common.TaggedHandler
import consent.CompletionListener
import consent.ConsentComponent
import consent.ConsentForm
import consent.ConsentSession
import data.DataSource
import di.Container
import di.ContainerHolder
import di.Factory
import di.Mapper
import entry.Entry
import entry.EntryRequest
import entry.EntryResponse
import entry.EntryType
import enums.EnumSupport
import keys.EntryKeys
import measurement.EventListener
import measurement.EventLogger
import measurement.Flag
import measurement.Flags
import measurement.LogChannel
import measurement.LogLevelMap
import measurement.LoggingService
import measurement.MeasurementPrefs
import measurement.MeasurementService
import measurement.NetworkCallback
import measurement.NetworkHandler
import measurement.StatusCodes
import measurement.StatusValue
import measurement.WorkerThread
import menu.NavigationItem
import menu.NavigationListener
import menu.SubNavigationItem
import menuview.ActionMenuHandler
import menuview.PresenterCallback
import model.RequestPayload
import provider.FormListener
import provider.InstanceProvider
import query.Query
import remote.RemoteApi
import remote.RemoteClient
import remote.RemoteService
import remote.ParcelCodec
import remote.TaskCallback
import results.ResultSink
import splitinstall.InstallException
import splitinstall.SessionState
import splitinstall.SplitInstaller
import splitinstall.SplitModule
import splits.SplitHook
import splits.SplitInstallHelper
import splits.SplitTask
import splitstate.StateTransformer
import splitstate.TunnelException
import support.FragmentRegistry
import support.PermissionRequest
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.Type
import java.util.Collections
import java.util.Locale
import java.util.Optional
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * One class standing in for many small callbacks; [kind] selects the behaviour
 * of the methods that more than one of them share, and [target] is the object they work on.
 */
class DelegatingCallback : NavigationListener, PresenterCallback, ActivityResultListener,
    OnH5AdsEventListener, SignalCallbacks, OnSuccessListener<Any?>, OnFailureListener,
    OnCanceledListener, RemoteCall<RemoteClient, Any>, StateTransformer, Factory, Mapper,
    InstanceProvider, CompletionListener, FormListener, SplitTask, SplitHook, tN,
    NetworkCallback, EventListener, MediaViewListener {
    /**
     * The object the methods act on. Its type depends on `kind`, and each method casts it to the
     * type it needs, so a mismatched pair of `kind` and `target` ends in a `ClassCastException`.
     */
    @JvmField
    var target: Any? = null

    /**
     * Fixed by the constructor and used by `onActivityResult` and `get` to choose a branch.
     */
    @JvmField
    val kind: Int

    internal constructor(kind: Int, target: Any?) : super() {
        this.kind = kind
        this.target = target
    }



    /**
     * Sets only `kind`. `target` stays null until it is assigned through the public field.
     */
    constructor(kind: Int, clazz: Boolean) {
        this.kind = kind

    }

    /**
     * The payload cast happens here, so a payload of another type fails at construction rather
     * than later.
     */
    constructor(handler: TaggedHandler) : super() {
        this.kind = 5
        this.target = handler.payload as C_2

    }

    /**
     * Only `target` is kept. `accept` later reads it back as the `RequestPayload` it sends.
     */
    constructor(api: RemoteApi, target: RequestPayload) {
        this.kind = 12
        this.target = target
    }

    /**
     * `target` holds a new `EditTextHelper` wrapping the text field.
     */
    constructor(text: EditText) {
        this.kind = 3
        this.target = EditTextHelper(text)
    }


    /**
     * Kind 6 handles the billing proxy activity's result. Every other kind treats the result as a
     * map of permission names to grant flags.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            6 -> {
                val outcome = result as ActivityOutcome
                val activity = target as ProxyBillingActivityV2
                val data: Intent? = outcome.data
                val responseCode = p0_2.c(data, "ProxyBillingActivityV2").a
                val receiver: ResultReceiver? = activity.v
                // The receiver may be null. It gets the response code and the data's extras, or
                // null extras when the intent carried no data.
                receiver?.send(responseCode, if (data == null) null else data.extras)
                val resultCode = outcome.resultCode
                // `-1` is `Activity.RESULT_OK`. For example, resultCode 0 with responseCode 0
                // still calls `p0_2.f` with a message naming both codes.
                if (resultCode != -1 || responseCode != 0) {
                    p0_2.f(
                        "ProxyBillingActivityV2",
                        "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode
                    )
                }
                // The proxy activity finishes on every path through this branch.
                activity.finish()
            }

            else -> {
                val permissions = result as Map<String, Boolean>
                val keys = permissions.keys.toTypedArray()
                val results = ArrayList<Boolean>(permissions.values)
                val grantResult = IntArray(results.size)
                for (i in results.indices) {
                    // Maps to the `PackageManager` grant codes: granted becomes 0 and denied
                    // becomes -1, so {A=true, B=false} gives [0, -1] in the map's iteration order.
                    grantResult[i] = if (results[i]) 0 else -1
                }
                val fm = target as FragmentRegistry
                // `pollFirst` removes and returns the oldest pending request, or null when none is
                // queued. This branch only logs.
                val requestedFragment: PermissionRequest? = fm.pendingPermissionRequests.pollFirst()
                if (requestedFragment == null) {
                    Log.w(
                        "FragmentManager",
                        "No permissions were requested for $this"
                    )
                } else {
                    val who = requestedFragment.who

                    // Warns when the fragment named by `who` is no longer in the active store.
                    if (fm.store.findActive(who) == null) {
                        Log.w(
                            "FragmentManager",
                            "Permission request result delivered for unknown Fragment $who"
                        )
                    }
                }
            }
        }
    }

    /**
     * `Optional.ofNullable` turns a null result from the wrapped mapper into `Optional.empty()`.
     * `value` must be a `Query`.
     */
    override fun map(value: Any?): Any? {
        return Optional.ofNullable(
            (target as Mapper).map(
                value as Query
            )
        )
    }

    /**
     * A failed call marks the download as not OK and resets `contentLength` to -1.
     */
    override fun YFl(call: Sg_2?, error: IOException?) {
        (target as ChunkDownload).isOk = false

        (target as ChunkDownload).contentLength = -1L
    }

    override fun YFl(call: Sg_2?, response: EH?) {
        // A missing response is handled like a failed call.
        if (response == null) {
            (target as ChunkDownload).isOk = false

            (target as ChunkDownload).contentLength = -1L
            return
        }

        var stream: InputStream? = null
        var body: rkt? = null

        try {
            (target as ChunkDownload).isOk = response.AlY()
            // An unsuccessful response returns early, and the `finally` block still closes it.
            if (!(target as ChunkDownload).isOk) {
                (target as ChunkDownload).isOk = false
                (target as ChunkDownload).contentLength = -1L
                return
            }
            // `contentLength` becomes `body.YFl()` plus `startOffset`. Both the flush test and the
            // final length check compare against this sum.
            body = response.vc()
            if ((target as ChunkDownload).isOk && body != null) {
                (target as ChunkDownload).contentLength = body.YFl() + (target as ChunkDownload).startOffset
                stream = body.tN()
            }
            // Returning here still runs the `finally` block.
            if (stream == null) return
            // Read bytes are buffered and written to the file whenever a full 8192-byte chunk
            // or the end of the content has been reached.
            val bytes = ByteArray(8192)
            // `nextPos` is the file position of the next chunk, `offset` is how full the buffer
            // is, and `written` counts the bytes read so far.
            var nextPos = (target as ChunkDownload).startOffset
            var offset: Int = 0
            var written = 0L
            while (true) {
                // Reads only into the space left in the buffer, so `offset` never exceeds 8192.
                val readed = stream.read(bytes, offset, 8192 - offset)
                if (readed == -1) {
                    break
                }
                offset += readed
                written += readed
                // Example: `startOffset` 100 and `contentLength` 20100 give 20000 bytes, flushed
                // at 8192, 16384 and 20000, the last chunk being 3616 bytes.
                val shouldFlush = written % 8192L == 0L ||
                        written == (target as ChunkDownload).contentLength - (target as ChunkDownload).startOffset
                (target as ChunkDownload).progress.pDU()
                (target as ChunkDownload).progress.GA()
                if (shouldFlush) {
                    val lock = (target as ChunkDownload).lock
                    // The seek and write run under the download's `lock`, so they do not
                    // interleave with other users of the same lock and file.
                    synchronized(lock) {
                        val chunkFile: RandomAccessFile = (target as ChunkDownload).output
                        val position = nextPos.toInt()
                        (target as ChunkDownload).progress.pDU()
                        // A failed seek or write is swallowed. `nextPos` and `offset` still
                        // advance.
                        try {
                            chunkFile.seek(position.toLong())
                            chunkFile.write(bytes, 0, offset)
                        } catch (ignored: Throwable) {
                        }
                        // The next chunk goes right after this one, and the buffer refills from
                        // its start.
                        nextPos += offset
                        offset = 0
                    }
                }
            }
            (target as ChunkDownload).progress.GA()
        } catch (e: Throwable) {
            (target as ChunkDownload).isOk = false
            (target as ChunkDownload).contentLength = -1L
        } finally {
            // Exceptions while closing or completing are swallowed.
            try {
                stream?.close()
                body?.close()
                response.close()
                // Completes only when the cache file's length equals the summed `contentLength`,
                // 20100 in the example above.
                if ((target as ChunkDownload).isOk
                    && (target as ChunkDownload).cacheFile.length() == (target as ChunkDownload).contentLength
                ) {
                    ChunkDownload.complete(target as ChunkDownload)
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * For a submenu item, first calls `close(false)` on the root of its parent item, then forwards
     * the event to the handler's callback if one is set.
     */
    override fun onMenuClosed(item: NavigationItem?, allMenusAreClosing: Boolean) {
        if (item is SubNavigationItem) {
            item.parentItem.rootItem().close(false)
        }
        val handler: ActionMenuHandler = target as ActionMenuHandler
        handler.callback?.onMenuClosed(item, allMenusAreClosing)
    }

    /**
     * Of the media callbacks, only `onComplete` acts. The others do nothing.
     */
    override fun onPlay(mediaView: MediaView?) {
    }

    override fun onVolumeChange(mediaView: MediaView?, volume: Float) {
    }

    override fun onPause(mediaView: MediaView?) {
    }

    /**
     * Forwards to the mapper's callback only when one is set.
     */
    override fun onComplete(mediaView: MediaView?) {
        (target as NativeAdMapper).callback?.onVideoComplete()
    }

    override fun onEnterFullscreen(mediaView: MediaView?) {

    }

    override fun onExitFullscreen(mediaView: MediaView?) {
    }

    override fun onFullscreenBackground(mediaView: MediaView?) {
    }

    override fun onFullscreenForeground(mediaView: MediaView?) {
    }

    /**
     * Builds a new object on each call. Kind 13 gives a `SplitInstaller` on the module owner's
     * context, and every other kind gives a `ConsentComponent` on the handler's payload as
     * `Application`.
     */
    override fun get(): Any {
        return when (kind) {

            13 -> {
                val context: Context = (target as SplitModule).owner.context
                SplitInstaller(context)
            }
            else -> ConsentComponent((target as TaggedHandler).payload as Application)
        }
    }

    override fun onSubMenuOpened(newItem: NavigationItem): Boolean {
        // Opening the handler's own menu returns false and changes nothing.
        if (newItem === (target as ActionMenuHandler).menu) {
            return false
        }
        (target as ActionMenuHandler).openSubMenuId = (newItem as SubNavigationItem).item.itemId
        // Records the submenu's item id before asking the callback. The result is false when no
        // callback is set.
        return (target as ActionMenuHandler).callback?.onSubMenuOpened(newItem) ?: false
    }

    /**
     * `buildSet` keeps insertion order: null first, then one `Locale` per language tag in sorted
     * order. For example, {"fr", "de"} gives [null, de, fr].
     */
    fun localeSet(): Set<Locale?> {
        return buildSet<Locale?> {
            add(null)
            addAll(
                (target as Set<String>).sorted().map { language ->
                    Locale(language)
                }
            )
        }
    }

    /**
     * Wraps the outcome and its arguments in a `PurchaseUpdate` and completes the target sink with
     * it.
     */
    fun deliver(message: BillingOutcome, args: List<Any?>) {
        (target as ResultSink)
            .complete(
                PurchaseUpdate(
                    message,
                    args,
                )
            )
    }

    /**
     * Sends the converted error with code 3, where string failures use 2 and successes use 1. A
     * `RemoteException` goes to `zzo.zzh` with an empty message instead of propagating.
     */
    override fun onFailure(error: AdError) {
        try {
            val callback = target as SignalCallbackProxy
            val adError = error.zza()
            val parcel = callback.newRequest()
            ParcelUtil.writeParcelable(parcel, adError)
            callback.send(parcel, 3)
        } catch (e: RemoteException) {
            zzo.zzh("", e)
        }
    }

    /**
     * The message is written as a string and sent with code 2.
     */
    override fun onFailure(message: String) {
        try {
            val callback = target as SignalCallbackProxy
            val parcel = callback.newRequest()
            parcel.writeString(message)
            callback.send(parcel, 2)
        } catch (e: RemoteException) {
            zzo.zzh("", e)
        }
    }

    /**
     * The signals string is sent with code 1, and a `RemoteException` is handled as in the failure
     * callbacks.
     */
    override fun onSuccess(signals: String) {
        try {
            val callback = target as SignalCallbackProxy
            val parcel = callback.newRequest()
            parcel.writeString(signals)
            callback.send(parcel, 1)
        } catch (e: RemoteException) {
            zzo.zzh("", e)
        }
    }

    /**
     * Success, failure and cancellation each count the latch down once, so a waiter on a latch of
     * count 1 wakes however the task ends.
     */
    override fun onSuccess(o: Any?) {
        (target as CountDownLatch).countDown()

    }

    override fun onFailure(e: Exception) {
        (target as CountDownLatch).countDown()

    }

    override fun onCanceled() {
        (target as CountDownLatch).countDown()

    }

    /**
     * Runs the event string as JavaScript in the WebView, ignoring its result.
     */
    override fun onH5AdsEvent(event: String) {
        (target as WebView).evaluateJavascript(event, null)
    }

    /**
     * The callback built on `source` is written before the typed payload. `transactOneway` does
     * not wait for a reply, so any outcome can come back only through that callback.
     */
    override fun accept(client: RemoteClient, source: TaskCompletionSource<Any>) {
        val callback = TaskCallback(source, 1)
        val service = client.service() as RemoteService
        val payload = target as RequestPayload
        val parcel = service.obtainData()
        parcel.writeStrongBinder(callback)
        ParcelCodec.writeTyped(parcel, payload)
        service.transactOneway(parcel, 1)
    }

    /**
     * Every argument is passed to the handler as it is.
     */
    override fun onResponse(appId: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        (target as NetworkHandler).handleResponse(appId, status, error, body, headers)
    }

    override fun getType(): Type {
        return target as Type
    }

    /**
     * A null state or status 0, 5, 6 or 7 is accepted; any other status throws
     * `InstallException(-1)`. For example, sessionId 4 gives a new state with session 5, status 1
     * and the request's modules.
     */
    override fun transform(state: SessionState?): SessionState {
        val request = target as ModuleRequest
        try {
            if (state != null) {
                val status = state.status
                if (status != 0 && status != 5 && status != 6 && status != 7) {
                    throw InstallException(-1)
                }
            }
            return SessionState.create(
                if (state != null) 1 + state.sessionId else 1,
                1,
                0,
                0L,
                0L,
                request.modules as ArrayList<String>,
                ArrayList<String>()
            )
        } catch (e: RuntimeException) {
            // Runtime exceptions pass through unchanged. Only checked ones are wrapped below.
            throw e
        } catch (e: Exception) {
            throw TunnelException(
                "TunnelExceptions should always be unwrapped to deal with the checked exception underneath, this message should never be seen if TunnelException is used properly.",
                e
            )
        }
    }

    /**
     * Clears `inProgress` under the session's lock, so readers holding the same lock see the
     * change.
     */
    override fun onFinished() {
        val session = target as ConsentSession
        synchronized(session.lock) {
            session.inProgress = false
        }
    }

    /**
     * Keeps the most recent form, replacing any earlier one.
     */
    override fun onFormLoaded(form: ConsentForm) {
        (target as AtomicReference<ConsentForm>).set(form)
    }

    /**
     * Registers a `TaggedHandler` of kind 12 on the container's disposal before returning the
     * holder that wraps it.
     */
    override fun create(container: Container): Any {
        val holder = ContainerHolder(container)
        container.onDispose(TaggedHandler(12, holder))
        return holder
    }




    override fun onEvent(origin: String?, name: String?, params: Bundle?) {
        val empty = TextUtils.isEmpty(origin)
        val logger = target as EventLogger
        // Only a null or empty origin is accepted. The event is then logged as `_err` under `auto`
        // with the current time.
        if (!empty) {
            throw IllegalStateException("Unexpected call on client side")
        }
        logger.logEvent("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    fun dispatchLog(
        logPriority: Int,
        tag: String,
        messages: List<Any?>,
        enabled: Boolean,
        onTheMainThread: Boolean
    ) {
        // Levels map as 1 info, 2 errors, 3 warnings, 4 debug, and anything else verbose. Errors
        // and warnings pick the flagged channel when `enabled`, else the background one off the
        // main thread, else the plain one.
        val level = LogLevelMap.byOrdinal[EnumSupport.ordinalOf(logPriority)]
        val service = target as LoggingService
        val priority: LogChannel
        when (level) {
            1 -> priority = service.logger().info
            2 -> {
                priority = if (enabled) {
                    service.logger().flaggedErrors
                } else if (!onTheMainThread) {
                    service.logger().backgroundErrors
                } else {
                    service.logger().errors
                }
            }
            3 -> {
                priority = if (enabled) {
                    service.logger().flaggedWarnings
                } else if (!onTheMainThread) {
                    service.logger().backgroundWarnings
                } else {
                    service.logger().warnings
                }
            }
            4 -> priority = service.logger().debug
            else -> priority = service.logger().verbose

        }

        // One to three messages use the matching overload, and `logThree` takes the tag first. No
        // messages, or more than three, log only the tag.
        when (messages.size) {
            1 -> priority.logOne(messages[0], tag)

            2 -> priority.logTwo(messages[0], messages[1], tag)

            3 -> priority.logThree(tag, messages[0], messages[1], messages[2])
            else -> priority.log(tag)
        }

    }

    /**
     * For each name, keeps the values whose keys appear in `keys`. For example, {"a": {1="x",
     * 2="y"}} with keys [2] gives {"a": {"y"}}. The returned sets are unmodifiable.
     */
    fun collectValues(keys: Collection<*>): HashMap<String, Set<String>> {
        val result = HashMap<String, Set<String>>()
        val source = target as Map<String, Map<*, String>>
        for (name in source.keys) {
            val values: Set<String>
            if (!source.containsKey(name)) {
                values = Collections.emptySet()
            } else {
                val matching = HashSet<String>()
                for (entry in source[name]!!.entries) {
                    if (keys.contains(entry.key)) {
                        matching.add(entry.value)
                    }
                }
                values = Collections.unmodifiableSet(matching)
            }
            result[name] = values
        }
        return result
    }

    fun savePendingUri(origin: String, params: Bundle) {
        val service = target as MeasurementService
        val worker: WorkerThread = service.worker
        // Both checks run before anything is read, and nothing is stored while the service is
        // disabled.
        MeasurementService.checkWorker(worker)
        worker.checkOnWorker()
        if (!service.isDisabled()) {
            val uri: String?
            if (params.isEmpty) {
                uri = null
            } else {
                // An empty origin becomes `auto`. For example, params {src=ad} give `auto?src=ad`.
                val path = if (origin.isEmpty()) "auto" else origin
                val builder = Uri.Builder()
                builder.path(path)
                for (key in params.keySet()) {
                    builder.appendQueryParameter(key, params.getString(key))
                }
                uri = builder.build().toString()
            }
            if (!TextUtils.isEmpty(uri)) {
                val prefs: MeasurementPrefs = service.prefs
                MeasurementService.checkPrefs(prefs)
                prefs.pendingUri.set(uri)
                MeasurementService.checkPrefs(prefs)
                val currentTimeMillis = System.currentTimeMillis()
                prefs.pendingTimestamp.set(currentTimeMillis)
            }
        }
    }

    fun hasPendingUri(): Boolean {
        val prefs: MeasurementPrefs = (target as MeasurementService).prefs
        MeasurementService.checkPrefs(prefs)
        // A pending URI exists only while its stored timestamp is positive.
        return prefs.pendingTimestamp.get() > 0L
    }

    fun isPendingUriExpired(): Boolean {
        if (!hasPendingUri()) {
            return false
        }
        val service = target as MeasurementService
        val currentTimeMillis = System.currentTimeMillis()
        val prefs: MeasurementPrefs = service.prefs
        MeasurementService.checkPrefs(prefs)
        val elapsed = currentTimeMillis - prefs.pendingTimestamp.get()
        val flag: Flag = Flags.pendingUriTimeout
        // Example: a timeout of 30000, a stored time of 10000 and a current time of 50000 give
        // 40000 elapsed, so the URI is expired.
        return elapsed > service.config.getLong(null, flag)
    }

    override fun start() {
        val helper = target as SplitInstallHelper
        // Registers a kind-21 `TaggedHandler` on the helper under the name `split-install-errors`.
        helper.register("split-install-errors", TaggedHandler(21, helper))
    }

    companion object {
        @JvmStatic
        fun fromStatusCode(code: String?): DelegatingCallback {
            // Only a one-character code goes through `StatusCodes.fromChar`. Null, empty or longer
            // codes such as "ab" give `UNINITIALIZED`, and the status becomes the target of a
            // kind-23 callback.
            val status: StatusValue =
                if (!TextUtils.isEmpty(code) && code!!.length <= 1) StatusCodes.fromChar(code[0]) else StatusValue.UNINITIALIZED
            return DelegatingCallback(23, status)
        }
    }

}
