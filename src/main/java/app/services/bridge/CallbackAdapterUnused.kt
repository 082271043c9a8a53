// The kinds of app.services.bridge.CallbackAdapter that the app does not use (menus, billing,
// wearable, measurement, split install, mediation); the auth server calls stay in CallbackAdapter.kt.
package app.services.bridge

import activityresult.LauncherCallback
import activityresult.LauncherResult
import ads.RewardItemDelegate
import android.app.Service
import android.content.Context
import android.os.BadParcelableException
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import apiresults.ApiClientHandle
import apiresults.ApiResult
import app.auth.model.AuthToken
import app.auth.model.Detail
import app.auth.model.IdToken
import app.auth.model.LoginCredentials
import app.auth.model.RegisterCredentials
import app.auth.model.ResetPasswordRequest
import app.network.auth.ApiClient
import app.network.auth.ApiError
import app.network.auth.ApiProvider
import billing.QueryResult
import billing.QueryStatus
import billing.ResultStatus
import billingerrors.StatusErrors
import billinghandlers.StatusHandler
import billinglisteners.StatusListener
import billinglisteners.StatusUpdateListener
import callbacks.CallResults
import callbacks.Holder
import com.android.billingclient.api.ProxyBillingActivityV2
import com.quanoria.android.apps.auth.lib.android.model.api.CoreApi
import com.google.ads.mediation.ironsource.IronSourceMediationAdapter
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.api.internal.l_2
import com.google.android.gms.internal.measurement.h0_2
import com.google.android.gms.internal.measurement.j0_2
import com.google.android.gms.internal.measurement.n0_2
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.wearable.Asset
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.InitListener
import common.BaseClient
import common.Checks
import deferred.DeferredValue
import deferred.JobState
import errors.ErrorParsing
import events.EventCallback
import factories.FactoryDefaults
import fragments.FragmentRegistry
import fragments.LaunchedRequest
import holders.ListenerHolder
import http.HttpCall
import http.HttpCallback
import http.HttpError
import http.HttpResponse
import http.PendingCall
import install.ContextBoundService
import install.InstallModule
import listeners.ResultListener
import measurement.EventDispatcher
import measurement.EventLogger
import measurement.MeasurementHost
import measurement.MeasurementLog
import menu.MenuCallback
import menu.MenuContainer
import menu.MenuEntry
import menu.NestedMenuPopup
import menu.PopupEntry
import menu.SwitchRunnable
import menuhost.MenuListenerWrapper
import menuproviders.MenuItemProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import providers.ConnectionState
import providers.HolderWrapper
import providers.InstanceSupplier
import providers.ValueHolder
import providers.ValueProvider
import providers.ValueSupplier
import remote.BinderProxy
import remote.ParcelHelper
import remote.QueryServiceClient
import remote.QueryServiceProxy
import remote.RequestServiceClient
import remote.RequestServiceProxy
import remote.TaskCallback
import requests.BinderQuery
import requests.BinderRequest
import results.StatusResult
import splitcodes.ErrorCodeNames
import splitparsing.ElementHandler
import splitparsing.ErrorParserState
import text.TextViewHelper
import viewmodel.Extras
import viewmodel.Initializer
import viewmodelinit.Initializers
import wearable.AssetRef
import wearable.DataItemRecord
import wearable.KeyValueMap
import widget.MenuHoverListener
import windowing.ActivityDelegate
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.reflect.KClass

/**
 * One object that answers many unrelated callback interfaces. eventType picks the behaviour where
 * several interfaces share a method, and loginSuspend holds the object that behaviour acts on.
 * Each override casts loginSuspend to the type its path expects, so calling an instance through an
 * interface it was not built for ends in a ClassCastException. Which constructor ran decides both
 * fields.
 */
class CallbackAdapter : MenuHoverListener, MenuCallback, LauncherCallback, RewardItem, l_2, ResultListener,
    HttpCallback, ValueSupplier, StatusListener, InstanceSupplier, StatusUpdateListener, ElementHandler,
    androidx.lifecycle.d0_2, EventLogger, InitListener, com.google.android.gms.common.api.internal.d_2 {

    companion object {
        /**
         * getInstance fills this on its first call and returns it on every later call.
         */
        @JvmField
        var _sharedInstance: CallbackAdapter? = null

        @JvmField
        var otherInstance: CallbackAdapter? = null

        /**
         * Passes the application context rather than the caller's, so the cached instance is tied
         * to the application and not to whichever screen asked first.
         */
        @JvmStatic
        @Synchronized
        fun getInstanceForApplication(context: Context): CallbackAdapter = getInstance(context.applicationContext)

        /**
         * Synchronized on the companion, so two threads racing here build only one instance. The
         * context of the first call wins and later contexts are ignored. The instance comes from
         * the Context constructor, which runs storage setup once.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CallbackAdapter = (_sharedInstance
            ?: (CallbackAdapter(context)).also { _sharedInstance = it })
    }

    // Selects which of the callback behaviours below this instance performs.
    @JvmField
    val eventType: Int

    /**
     * The target of this instance. Depending on the constructor it is a Storage, an
     * Array<Initializer>, a TextViewHelper, a KeyValueMap, a ListenerHolder or whatever the caller
     * passed. Every callback below reads it back with a cast.
     */
    @JvmField
    var loginSuspend: Any? = null

    /**
     * General form: the caller chooses both. For example, 11 with a BinderRequest drives accept,
     * 16 with a StatusHandler drives onStatusReceived, 6 with a ProxyBillingActivityV2 drives
     * onLauncherResult, and 2 with an ActionMenuView drives the menu callbacks.
     */
    constructor(eventType: Int, value: Any?) {
        this@CallbackAdapter.eventType = eventType
        loginSuspend = value
    }

    /**
     * Leaves loginSuspend null. Paths that tolerate a missing target then give their defaults:
     * getAmount returns 0, getType returns null, and the default provide branch throws
     * IllegalStateException.
     */
    constructor(eventType: Int, flag: Boolean) {
        this@CallbackAdapter.eventType = eventType
    }

    /**
     * Only the listener holder becomes the target.
     */
    constructor(client: ApiClientHandle?, holder: ListenerHolder?, eventType: Int) {
        this@CallbackAdapter.eventType = eventType
        loginSuspend = holder
    }


    /**
     * Builds a KeyValueMap from a data item's bytes and its asset table, with eventType 27. Any
     * inconsistency throws, so the constructor never finishes with a partial map.
     */
    constructor(item: DataItemRecord) {
        eventType = 27
        item.getUri()
        // From here on, data and assets are both read from this frozen copy, not from the item
        // passed in.
        val frozen = item.freeze() as DataItemRecord
        val data = frozen.getData()
        // Assets with no data bytes cannot be turned into a map, so this case is rejected before
        // any parsing.
        if (data == null && !frozen.getAssets().isEmpty()) {
            throw IllegalArgumentException("Cannot create DataMapItem from a DataItem  that wasn't made with DataMapItem.")
        }
        val dataMap: KeyValueMap
        // No data and no assets gives an empty map rather than an error.
        if (data == null) {
            dataMap = KeyValueMap()
        } else {
            dataMap = try {
                val assets = ArrayList<Asset>()
                val size = frozen.getAssets().size
                // Assets are looked up by their position written as a string. With two assets, the
                // keys "0" and "1" must both exist, otherwise the IllegalStateException below
                // names the missing index.
                for (i in 0 until size) {
                    val assetRef = frozen.getAssets().get(i.toString()) as AssetRef?
                    if (assetRef == null) {
                        throw IllegalStateException("Cannot find DataItemAsset referenced in data at " + i
                                + " for " + frozen.toString())
                    }
                    val id = assetRef.getId()
                    Checks.requirePresent(id)
                    // Each Asset is rebuilt from the id alone, in index order, so list position i
                    // matches key i.
                    assets.add(Asset(null, id, null, null))
                }
                val registry = com.google.android.gms.internal.wearable.w.a
                val defaultValue = com.google.android.gms.internal.wearable.Y_2.c
                val message = com.google.android.gms.internal.wearable.f_2.m(data,
                        com.google.android.gms.internal.wearable.w.a)
                val parsed = KeyValueMap()
                for (entry in message.n() as Iterable<com.google.android.gms.internal.wearable.e_2>) {
                    android.support.v4.media.session.a_2.D(assets, parsed, entry.n(), entry.m())
                }
                parsed
            } catch (e: Exception) {
                // Only two exception kinds are logged and wrapped; every other exception leaves
                // unchanged. Even the logged ones still end in a throw, so no map is kept after a
                // parse failure.
                if (e !is com.google.android.gms.internal.wearable.J_2 && e !is NullPointerException) {
                    throw e
                }
                // The log line carries the raw bytes as Base64 (flag 0, the default encoding) next
                // to the uri, so a failed item can be inspected later.
                Log.w("DataItem",
                        "Unable to parse datamap from dataItem. uri=" + frozen.getUri() + ", data="
                        + Base64.encodeToString(data, 0))
                throw IllegalStateException("Unable to parse datamap from dataItem.  uri=" + frozen.getUri(), e)
            }
        }
        // The target is set only after a successful parse.
        loginSuspend = dataMap
    }

    /**
     * eventType 0, the kind getInstance creates. The storage becomes the target first, then setUp
     * and refresh run in that order. delete later relies on this target.
     */
    constructor(context: Context) {
        eventType = 0
        val storage = Storage.from(context)
        loginSuspend = storage
        storage.setUp()
        storage.refresh()
    }

    /**
     * eventType 21. The initializer array is the table k searches when asked for a view model.
     */
    constructor(initializers: Array<Initializer>) {
        eventType = 21
        loginSuspend = initializers
    }

    /**
     * eventType 4: the text view is wrapped in a helper that becomes the target.
     */
    constructor(view: TextView) {
        eventType = 4
        loginSuspend = TextViewHelper(view)
    }

    /**
     * Needs a Service as the target. checkInitialized runs on the log before it is handed out.
     */
    fun getLog(): MeasurementLog {
        val log = MeasurementHost.obtain(loginSuspend as Service, null, null).log
        MeasurementHost.checkInitialized(log)
        return log
    }

    /**
     * Cancels everything pending on the popup's handler, then finds the entry whose menu is the
     * hovered one. A switch to the following entry is posted 200 ms later. With entries [A, B, C],
     * hovering B's menu schedules C; hovering C's menu schedules null. A menu not in the list
     * posts nothing, but the earlier cancellation still happens.
     */
    override fun onHoverEnter(menu: MenuContainer, item: MenuEntry) {
        val popup = loginSuspend as NestedMenuPopup
        val handler = popup.handler
        // A null token removes every pending callback and message, not just this menu's.
        handler.removeCallbacksAndMessages(null)
        val entries = popup.entries
        val size = entries.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            // Compared by identity, so an equal but distinct menu does not match.
            if (menu === (entries.get(index) as PopupEntry).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next = if (index < entries.size) entries.get(index) as PopupEntry else null
        val task = SwitchRunnable(this, next, item, menu, 0)
        val time = SystemClock.uptimeMillis() + 200L
        // The menu is the token, so onHoverExit can cancel exactly this post.
        popup.handler.postAtTime(task, menu, time)
    }

    /**
     * Sends a single binder call. eventType 11 sends the stored BinderRequest; any other value
     * sends the stored BinderQuery. In both cases the callback binder is written before the
     * parcelable, and the receiving side must read them in that same order because parcels are
     * read sequentially.
     */
    override fun accept(client: Any?, source: Any?) {
        when (eventType) {
            11 -> {
                val baseClient: BaseClient = client as RequestServiceClient
                val completion = source as TaskCompletionSource<*>
                val callback = TaskCallback(completion, 0)
                val proxy: BinderProxy = baseClient.getService() as RequestServiceProxy
                val request = loginSuspend as BinderRequest
                val parcel = proxy.obtainParcel()
                val flags = ParcelHelper.flags
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, request)
                // Transaction code 2 on the request path, against 3 on the query path below. The
                // two codes must stay paired with their parcel contents.
                proxy.transact(parcel, 2)
            }
            else -> {
                val baseClient: BaseClient = client as QueryServiceClient
                val completion = source as TaskCompletionSource<*>
                val callback = TaskCallback(completion, 2)
                val proxy: BinderProxy = baseClient.getService() as QueryServiceProxy
                val query = loginSuspend as BinderQuery
                val parcel = proxy.obtainParcel()
                val flags = ParcelHelper.flags
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeParcelable(parcel, query)
                proxy.transact(parcel, 3)
            }
        }
    }

    /**
     * Completes the stored task exactly once: with the value when the status check passes,
     * otherwise with the exception built from the status. TaskCompletionSource refuses a second
     * completion, so a repeated result for the same task throws.
     */
    override fun onResult(result: ApiResult) {
        val statusResult = result as StatusResult
        val status = statusResult.status
        val success = status.P()
        val completion = loginSuspend as TaskCompletionSource<Any?>
        if (success) {
            completion.setResult(statusResult.value)
            return
        }
        completion.setException(Checks.exceptionFor(status))
    }

    /**
     * Creating a view model from the class alone always throws here. Callers must go through k or
     * o, which take extras.
     */
    override fun c(modelClass: Class<*>): androidx.lifecycle.b0_2 {
        throw UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.")
    }

    /**
     * An empty or null appId is only reported to the host's error log, and nothing at all happens
     * when there is no host. A non-empty appId is posted to the dispatcher's scheduler as a
     * SwitchRunnable in mode 8 instead of being logged on this thread.
     */
    override fun logEvent(appId: String?, name: String?, params: Bundle?) {
        val empty = TextUtils.isEmpty(appId)
        val dispatcher = loginSuspend as EventDispatcher
        if (empty) {
            val host = dispatcher.host
            if (host != null) {
                val log = host.log
                MeasurementHost.checkInitialized(log)
                log.errors.report(name, "AppId not known when logging event")
                return
            }
        } else {
            dispatcher.getScheduler().post(SwitchRunnable(this, appId, name, params, 8))
        }
    }

    /**
     * eventType 6 handles the billing activity's result; any other value routes the result to a
     * fragment.
     */
    override fun onLauncherResult(result: Any?) {
        when (eventType) {
            6 -> {
                val launcherResult = result as LauncherResult
                val activity = loginSuspend as ProxyBillingActivityV2
                val data = launcherResult.data
                val responseCode = p0_2.c(data, "ProxyBillingActivityV2").a
                val receiver = activity.w
                // The receiver may be missing. When present it gets the response code and the
                // result's extras, or null extras when there is no data.
                if (receiver != null) {
                    receiver.send(responseCode, if (data == null) null else data.extras)
                }
                val resultCode = launcherResult.resultCode
                // -1 is Activity.RESULT_OK, so this logs every non-OK result or non-zero response
                // code. A cancelled dialog (resultCode 0) is logged, for example.
                if (resultCode != -1 || responseCode != 0) {
                    p0_2.f("ProxyBillingActivityV2",
                            "External offer dialog finished with resultCode: " + resultCode
                            + " and billing's responseCode: " + responseCode)
                }
                // The activity finishes on every result, logged or not.
                activity.finish()
            }
            else -> {
                val launcherResult = result as LauncherResult
                val registry = loginSuspend as FragmentRegistry
                // pollLast removes the most recently launched request, so results are matched last
                // in, first out. An empty queue only logs a warning.
                val request = registry.launchedRequests.pollLast() as LaunchedRequest?
                if (request == null) {
                    Log.w("FragmentManager", "No Activities were started for result for " + this)
                } else {
                    val who = request.who
                    // The fragment is found by its who string. If it is gone, the result is
                    // dropped with a warning rather than delivered elsewhere.
                    val fragment = registry.store.findByWho(who)
                    if (fragment == null) {
                        Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who)
                    } else {
                        val resultCode = launcherResult.resultCode
                        fragment.onResult(request.requestCode, resultCode, launcherResult.data)
                    }
                }
            }
        }
    }

    /**
     * eventType 16 hands the status to the handler. Every other value treats the target as a
     * continuation and resumes it with a failure built from the status, whatever that status is. A
     * continuation can be resumed only once, so a second status throws IllegalStateException.
     */
    override fun onStatusReceived(status: ResultStatus) {
        when (eventType) {
            16 -> (loginSuspend as StatusHandler).handle(status)
            else -> {
                val failure = Result.failure<Any?>(StatusErrors.toException(status))
                (loginSuspend as Continuation<Any?>).resumeWith(failure)
            }
        }
    }

    /**
     * Clears inProgress under the state's own lock, whatever the status says, so readers holding
     * that lock never see a half-done update.
     */
    override fun onStatusUpdate(status: ResultStatus) {
        val state = loginSuspend as ConnectionState
        synchronized(state.lock) {
            state.inProgress = false
        }
    }

    /**
     * A missing delegate or a RemoteException both give 0, so callers cannot tell "no reward" from
     * a failed call.
     */
    override fun getAmount(): Int {
        val delegate = loginSuspend as RewardItemDelegate?
        if (delegate != null) {
            try {
                return delegate.getRewardAmount()
            } catch (e: RemoteException) {
                zzo.zzk("Could not forward getAmount to RewardItem", e)
                return 0
            }
        }
        return 0
    }

    /**
     * Same rule as getAmount, with null as the fallback.
     */
    override fun getType(): String? {
        val delegate = loginSuspend as RewardItemDelegate?
        if (delegate != null) {
            try {
                return delegate.getRewardType()
            } catch (e: RemoteException) {
                zzo.zzk("Could not forward getType to RewardItem", e)
                return null
            }
        }
        return null
    }

    /**
     * With eventType 2: if the view holds a listener, each menu provider of its toolbar is asked
     * in order and the first true stops the loop. When none claims the item, the toolbar's other
     * listener is asked through the activity delegate's callback. The result is true if either
     * handled it; with no listener the answer is false.
     */
    override fun onItemSelected(menu: MenuContainer, item: MenuItem): Boolean {
        when (eventType) {
            2 -> {
                val listener = (loginSuspend as ActionMenuView).A
                var handled = false
                if (listener != null) {
                    val toolbar = (listener as Holder).target as Toolbar
                    // The providers live in a CopyOnWriteArrayList, so this loop walks a snapshot
                    // and providers added or removed during dispatch do not break it.
                    val iterator = (toolbar.G.menuProviders as CopyOnWriteArrayList<*>).iterator()
                    var consumed: Int
                    while (true) {
                        if (!iterator.hasNext()) {
                            consumed = 0
                            break
                        }
                        if ((iterator.next() as MenuItemProvider).onItemSelected(item)) {
                            consumed = 1
                            break
                        }
                    }
                    val selected: Boolean
                    if (consumed != 0) {
                        selected = true
                    } else {
                        val menuListener = toolbar.I
                        selected = if (menuListener != null) ((menuListener as MenuListenerWrapper).target as ActivityDelegate).host.callback.onMenuItemSelected(0, item) else false
                    }
                    if (selected) {
                        handled = true
                    }
                    return handled
                }
                return handled
            }
            else -> {
                (loginSuspend as Toolbar).O
                return false
            }
        }
    }

    /**
     * Hands the response to the pending call; onFailure below hands over the error the same way.
     */
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        CallResults.deliverResponse(loginSuspend as PendingCall, response)
    }

    /**
     * With eventType 2 the change goes only to the view's callback, if one is set. Otherwise, when
     * the toolbar's presenter is missing or not showing, every menu provider first gets
     * onMenuClosed, and then the toolbar's listener is told of the change.
     */
    override fun onModeChange(menu: MenuContainer) {
        when (eventType) {
            2 -> {
                val callback = (loginSuspend as ActionMenuView).v
                if (callback != null) {
                    callback.onModeChange(menu)
                }
            }
            else -> {
                val toolbar = loginSuspend as Toolbar
                val presenter = toolbar.a.t
                if (presenter == null || !presenter.isShowing()) {
                    for (provider in toolbar.G.menuProviders as CopyOnWriteArrayList<MenuItemProvider>) {
                        provider.onMenuClosed(menu)
                    }
                }
                val modeListener = toolbar.O
                if (modeListener != null) {
                    modeListener.onModeChange(menu)
                }
            }
        }
    }

    /**
     * Works on a copy of the initializer array and matches modelClass, converted to a KClass,
     * against each initializer's clazz by equality. No match ends in an IllegalArgumentException
     * naming the class's qualified name.
     */
    override fun k(modelClass: Class<*>, extras: Extras): androidx.lifecycle.b0_2 {
        val kClass = modelClass.kotlin
        val initializers = (loginSuspend as Array<Initializer>).copyOf()
        var viewModel: androidx.lifecycle.b0_2? = null
        val match = initializers.firstOrNull { it.clazz == kClass }
        if (match != null) {
            viewModel = Initializers.fallback.invoke(extras) as androidx.lifecycle.b0_2
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class " + kClass.qualifiedName)
        }
        return viewModel
    }

    /**
     * Removes only posts tokened with this menu, pairing with the post made in onHoverEnter.
     */
    override fun onHoverExit(menu: MenuContainer, item: MenuEntry) {
        (loginSuspend as NestedMenuPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onFailure(call: HttpCall, error: Throwable) {
        CallResults.deliverFailure(loginSuspend as PendingCall, error)
    }


    /**
     * Delegates to the shared factory defaults, with this instance as the factory.
     */
    override fun o(modelClass: KClass<*>, extras: Extras): androidx.lifecycle.b0_2 {
        return FactoryDefaults.create(this, modelClass, extras)
    }

    /**
     * Only the error's message text is passed on.
     */
    override fun onInitFailed(error: IronSourceError) {
        (loginSuspend as InitializationCompleteCallback).onInitializationFailed(error.errorMessage)
    }

    /**
     * The set(true) runs before the success callback, so anything that callback starts already
     * sees it set.
     */
    override fun onInitSuccess() {
        IronSourceMediationAdapter.a.set(true)
        (loginSuspend as InitializationCompleteCallback).onInitializationSucceeded()
    }


    /**
     * A null status throws NullPointerException; null items are passed on as they are.
     */
    fun onQueryCompleted(status: QueryStatus?, items: ArrayList<*>?) {
        val deferred: JobState = loginSuspend as DeferredValue
        deferred.complete(QueryResult(status!!, items))
    }


    /**
     * The duplicate check and the insert happen under one lock on the list, so a listener equal to
     * an already registered one only logs a warning and returns. A new listener is wrapped and
     * stored, then registered directly when possible. The listed exception types fall back to a
     * posted task; any other exception is rethrown. Without a direct target, the code goes
     * straight to the posted task.
     */
    fun registerEventListener(listener: EventCallback) {
        val sdk = loginSuspend as j0_2
        val wrapper = synchronized(sdk.e) {
            for (i in 0 until sdk.e.size) {
                if (listener.equals((sdk.e.get(i) as Pair<*, *>).first)) {
                    Log.w(sdk.a, "OnEventListener already registered.")
                    return
                }
            }
            val created = h0_2(listener)
            sdk.e.add(Pair(listener, created))
            created
        }
        if (sdk.i != null) {
            try {
                sdk.i.registerOnMeasurementEventListener(wrapper)
                return
            } catch (e: Exception) {
                if (e is RemoteException || e is BadParcelableException || e is IllegalArgumentException
                        || e is IllegalStateException || e is NetworkOnMainThreadException
                        || e is NullPointerException || e is SecurityException || e is UnsupportedOperationException) {
                    Log.w(sdk.a,
                            "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
                } else {
                    throw e
                }
            }
        }
        sdk.f(n0_2(sdk, wrapper, 4))
    }


    /**
     * Clears every preference while holding both this object's monitor and the storage lock.
     * apply() writes in the background, so the file may still hold the old values briefly after
     * this returns.
     */
    @Synchronized
    fun delete() {
        val storage = loginSuspend as Storage
        val lock = storage.lock
        lock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * eventType 13 builds a new ContextBoundService on every call, and 15 wraps the holder's inner
     * value in a new HolderWrapper each time. Any other value defers to the stored provider and
     * throws IllegalStateException when there is none.
     */
    override fun provide(): Any? {
        when (eventType) {
            13 -> {
                val context = (loginSuspend as InstallModule).owner.context
                return ContextBoundService(context)
            }
            15 -> return HolderWrapper((loginSuspend as ValueHolder).value as ValueHolder)
            else -> {
                val provider = loginSuspend as ValueProvider?
                if (provider == null) {
                    throw IllegalStateException()
                }
                return provider.provide()
            }
        }
    }

    /**
     * Reads the module and errorCode attributes of the current element; if an attribute repeats,
     * the last one wins. It maps the code name to its number and records it under the module,
     * overwriting any earlier entry for that module. For a module "a" with a known code name, the
     * map ends with "a" set to that name's number.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseElement() {
        var index = 0
        var module: String? = null
        var errorCode: String? = null
        var state: ErrorParserState
        var parser: XmlPullParser
        while (true) {
            state = loginSuspend as ErrorParserState
            parser = state.parser
            if (index >= parser.attributeCount) {
                break
            }
            if ("module" == parser.getAttributeName(index)) {
                module = parser.getAttributeValue(index)
            }
            if ("errorCode" == parser.getAttributeName(index)) {
                errorCode = parser.getAttributeValue(index)
            }
            index++
        }
        if (module == null || errorCode == null) {
            throw XmlPullParserException("'split-install-error' element does not contain 'module'/'errorCode' attributes.",
                    parser, null)
        }
        // A code name missing from the table is rejected rather than stored as a default.
        val code = ErrorCodeNames.codes.get(errorCode) as Int?
        if (code == null) {
            throw IllegalArgumentException(errorCode + " is unknown error.")
        }
        val codesByModule = state.result.splitInstallErrorCodeByModule as MutableMap<Any?, Any?>?
        if (codesByModule == null) {
            throw IllegalStateException("Property \"splitInstallErrorCodeByModule\" has not been set")
        }
        codesByModule.put(module, code)
        // 3 is XmlPullParser.END_TAG. The parser is advanced until the first end tag, leaving it
        // past this element for the caller.
        while (parser.next() != 3) {
        }
    }
}
