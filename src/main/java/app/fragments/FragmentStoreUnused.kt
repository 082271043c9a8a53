// What R8 merged into FragmentStore beside the account sign-in; nothing in the app calls it.
package app.fragments

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import android.util.Log
import app.ads.bridge.DelegatingCallback
import app.ads.bridge.SerialTaskExecutor
import app.auth.AccountManager
import app.auth.AuthParcelable
import app.auth.CredentialRequest
import app.auth.FacebookSignInRequest
import app.auth.FacebookSignInTask
import app.auth.TokenSignInRequest
import app.auth.TokenSignOutTask
import app.auth.TokenStore
import app.auth.model.Account
import binder.ContextBinder
import bridge.CallbackBridge
import codes.RequestCodes
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.internal.client.zzbb
import com.google.android.gms.ads.internal.client.zzeh
import com.google.android.gms.ads.internal.client.zzm
import com.google.android.gms.ads.internal.client.zzn
import com.google.android.gms.ads.internal.client.zzq
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.n_2
import contracts.ResultContract
import coroutines.Coroutines
import environment.AuthEnvironment
import execution.ExecutionContext
import host.HostActivity
import interpreter.AdSession
import network.DefaultConverterFactory
import network.PlatformDefaults
import network.ServiceClient
import pending.PendingOperations
import session.SendMessagesTask
import support.Singletons
import tasks.TaskRunner
import ui.FragmentStateHolder
import ui.HostFragment
import ui.ResultLauncher
import ui.RetainedFragmentRegistry
import web.WebAddress
import web.WebAddressBuilder
import web.WebClient
import java.io.Serializable
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque

/**
 * The four untyped fields mean different things depending on which constructor built the instance,
 * and each method casts them to the types its own layout uses. The layouts are a scope chain of
 * variables, a service client builder, a fragment registry, a message queue sender and a query
 * info request. The no-argument constructor leaves every field null for the caller to assign. A
 * method called on an instance of another layout fails with ClassCastException at its first cast.
 */
class FragmentStore : TaskRunner {
    var context: Any? = null
    var entries: Any? = null
    var format: Any? = null
    var lookup: Any? = null

    constructor()

    /**
     * Kind 3 creates the two lists that build() reads: entries holds converter factories and
     * lookup holds call adapter factories. Any other kind creates the fragment layout: context is
     * the added list, format is the active map keyed by fragment who, and entries is a
     * saved-bundle map. Lookup stays null there, so makeActive and makeInactive need it assigned
     * before they touch the retained registry.
     */
    constructor(kind: Int) {
        when (kind) {
            3 -> {
                this.entries = ArrayList<Any>()
                this.lookup = ArrayList<Any>()
            }
            else -> {
                this.context = ArrayList<Any>()
                this.format = HashMap<Any, Any>()
                this.entries = HashMap<Any, Any>()
            }
        }
    }

    /**
     * Sets the fields that generateQueryInfo reads: the app context, the ad format, an optional
     * request (null means a default request is built) and the ad unit id string.
     */
    constructor(`object`: Context?, format: AdFormat?, context: zzeh?, entries: String?) {
        this.context = `object`
        this.format = format
        this.entries = context
        this.lookup = entries
    }

    /**
     * Sets up the scope layout: context is the parent scope (null at the root), format is the
     * session that evaluates templates, entries holds this scope's names, and a name that is a key
     * in lookup cannot be assigned in this scope.
     */
    constructor(store: FragmentStore?, session: AdSession?) {
        this.context = store
        this.format = session
        this.entries = HashMap<String?, n_2>()
        this.lookup = HashMap<String?, n_2>()
    }





    /**
     * Returns the previous value for key; a null value removes the key, so putBundle(k, null)
     * returns and drops whatever was saved.
     */
    fun putBundle(key: String?, value: Bundle?): Bundle? {
        val entries = this.entries as HashMap<String?, Bundle>
        if (value != null) {
            return entries.put(key, value)
        }
        return entries.remove(key)
    }

    /**
     * After the walk, current is the nearest scope holding name, or this scope when no scope on
     * the chain holds it. For example, a name held only by the grandparent is written there, while
     * an undefined name is written here.
     */
    fun assignVariable(name: String?, value: n_2?) {
        var current = this
        // Walk up to the scope that already defines the name.
        while (true) {
            if ((current.entries as HashMap<String?, n_2>).containsKey(name)) break
            if ((current.context as FragmentStore?) == null) break
            if (!(current.context as FragmentStore?)!!.hasVariable(name)) break
            current = (current.context as FragmentStore?)!!
        }
        // A name that is a key in the target scope's lookup is left untouched; otherwise a null
        // value removes it, which can expose a same-named outer entry to later getVariable calls.
        if (!(current.lookup as HashMap<String?, n_2>).containsKey(name)) {
            if (value == null) {
                (current.entries as HashMap<String?, n_2>).remove(name)
                return
            } else {
                (current.entries as HashMap<String?, n_2>).put(name, value)
                return
            }
        }
    }

    /**
     * Writes only into this scope and never walks the parents, so it can shadow an outer name;
     * like assignVariable, it skips names listed in lookup and removes the name on null.
     */
    fun defineVariable(
        name: String?,
        value: n_2?
    ) {
        if ((this.lookup as HashMap<String?, n_2>).containsKey(name)) {
            return
        }

        if (value == null) {
            (this.entries as HashMap<String?, n_2>).remove(name)
        } else {
            (this.entries as HashMap<String?, n_2>).put(name, value)
        }
    }

    /**
     * The copy starts empty, with this scope as its parent and the same session, so its own
     * definitions stay local while assignVariable can still reach this scope's names.
     */
    fun copy(): FragmentStore {
        return FragmentStore(this, this.format as AdSession?)
    }

    /**
     * Each element is evaluated in this scope in index order, and the result is the last value
     * evaluated, or n_2.W0 when there are no elements.
     */
    fun evaluateChildren(children: e_2): n_2? {
        var result: n_2? = n_2.W0

        for (i in children.p()) {
            val childElement = children.f(i as Int)

            result = evaluateValue(childElement)

            // Stop at the first control-flow result.
            if (result is h_2) {
                break
            }
        }

        return result
    }

    fun evaluateValue(template: n_2?): n_2? {
        // Passing this scope lets names inside the template resolve through this chain; a scope
        // without a session throws NullPointerException at the !!.
        return (this.format as AdSession?)!!.evaluate(this, template)
    }

    /**
     * The nearest scope holding the name wins, so inner definitions hide outer ones; a name held
     * by no scope throws instead of returning null.
     */
    fun getVariable(name: String?): n_2? {
        var current = this
        while (true) {
            if ((current.entries as HashMap<String?, n_2>).containsKey(name)) {
                return (current.entries as HashMap<String?, n_2>).get(name)
            }
            if ((current.context as FragmentStore?) == null) {
                break
            } else {
                current = (current.context as FragmentStore?)!!
            }
        }
        throw IllegalArgumentException("$name is not defined")
    }

    /**
     * Same walk as getVariable, but it only reports presence: true at the first scope holding the
     * key, false once the root misses.
     */
    fun hasVariable(name: String?): Boolean {
        var current = this
        while (true) {
            if (!(current.entries as HashMap<String?, n_2>).containsKey(name)) {
                if ((current.context as FragmentStore?) != null) {
                    current = (current.context as FragmentStore?)!!
                } else {
                    return false
                }
            } else {
                return true
            }
        }
    }

    fun setBaseUrl(url: String?) {
        val builder = WebAddressBuilder()
        builder.parse(null, url)
        val baseUrl = builder.build()
        val pathSegments = baseUrl.pathSegments
        // A trailing slash yields an empty last segment: path /api/ ends in an empty segment and
        // passes, while /api ends in api and throws.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        this.format = baseUrl
    }

    fun build(): ServiceClient {
        checkNotNull(this.format as WebAddress?) { "Base URL required." }

        // Uses the web client stored in context when one is set, otherwise a new one.
        val callFactory = (this.context as WebClient?) ?: WebClient()

        val callbackExecutor = PlatformDefaults.callbackExecutor
        val platform = PlatformDefaults.platform

        // Make a defensive copy of the call adapter factories.
        val callAdapterFactories = ArrayList<Any?>(this.lookup as ArrayList<Any?>)
        // User adapter factories come first and platform defaults follow; the copy keeps later
        // edits to the builder's list out of the client.
        val defaultCallAdapterFactories = platform.defaultCallAdapterFactories(callbackExecutor)
        callAdapterFactories.addAll(defaultCallAdapterFactories)

        val defaultConverterFactories = platform.defaultConverterFactories()
        val converters = this.entries as ArrayList<Any?>

        // Make a defensive copy of the converters.
        val converterFactories = ArrayList<Any?>(
            converters.size + 1 + defaultConverterFactories.size
        )

        // The built-in converter factory goes first.
        converterFactories.add(DefaultConverterFactory(0))
        converterFactories.addAll(converters)
        converterFactories.addAll(defaultConverterFactories)

        val baseUrl = this.format as WebAddress
        val unmodifiableConverters = Collections.unmodifiableList(converterFactories)
        val unmodifiableAdapters = Collections.unmodifiableList(callAdapterFactories)
        defaultCallAdapterFactories.size

        val serviceClient = ServiceClient(0)
        // Each built client gets its own empty method cache, so clients from the same builder
        // share none.
        serviceClient.serviceMethodCache = ConcurrentHashMap<Any, Any>()
        serviceClient.callFactory = callFactory
        serviceClient.baseUrl = baseUrl
        serviceClient.converterFactories = unmodifiableConverters
        serviceClient.callAdapterFactories = unmodifiableAdapters
        return serviceClient
    }

    /**
     * The executor held in context decides the thread and the order of execution.
     */
    override fun postTask(runnable: Runnable) {
        (this.context as SerialTaskExecutor).execute(runnable)
    }

    fun findActiveFragment(tag: String?): HostFragment? {
        // Returns null both for an unknown tag and for a slot that makeInactive cleared.
        val co = (this.format as HashMap<String?, FragmentStateHolder?>)[tag]
        return co?.fragment
    }

    /**
     * Searches depth-first: each non-null holder's fragment is compared by who, and on a miss its
     * child fragment store is searched; the first match in map iteration order wins.
     */
    fun findFragmentRecursive(tag: String): HostFragment? {
        for (co in (this.format as HashMap<String?, FragmentStateHolder?>).values) {
            if (co == null) continue
            var f: HostFragment? = co.fragment
            if (tag != f!!.who) {
                f = f.childFragmentManager.fragmentStore.findFragmentRecursive(tag)
            }
            if (f != null) {
                return f
            }
        }
        return null
    }

    val activeEntries: ArrayList<FragmentStateHolder>
        get() {
            val active = ArrayList<FragmentStateHolder>()
            // Skips slots that makeInactive left as null.
            for (co in (this.format as HashMap<String?, FragmentStateHolder?>).values) {
                if (co != null) {
                    active.add(co)
                }
            }
            return active
        }

    val activeFragments: ArrayList<HostFragment?>
        get() {
            val active = ArrayList<HostFragment?>()
            // Unlike activeEntries, this keeps cleared slots as null elements, so its size equals
            // the map's size.
            for (co in (this.format as HashMap<String?, FragmentStateHolder?>).values) {
                if (co != null) {
                    active.add(co.fragment)
                } else {
                    active.add(null)
                }
            }
            return active
        }

    val addedFragments: List<HostFragment?>
        get() {
            // An empty list returns the shared immutable empty list without locking; otherwise a
            // copy is taken under the list's lock, so callers can iterate while fragments are
            // added.
            if ((this.context as ArrayList<HostFragment?>).isEmpty()) {
                return Collections.emptyList()
            }

            synchronized((this.context as ArrayList<HostFragment?>)) {
                return ArrayList<HostFragment?>(this.context as ArrayList<HostFragment?>)
            }
        }

    /**
     * Adding the same fragment twice throws IllegalStateException and leaves the list unchanged;
     * the added flag is set only after insertion under the lock that addedFragments also takes.
     */
    fun addFragment(fragment: HostFragment?) {
        if ((this.context as ArrayList<HostFragment?>).contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        } else {
            synchronized((this.context as ArrayList<HostFragment?>)) {
                (this.context as ArrayList<HostFragment?>).add(fragment)
            }
            fragment!!.added = true
        }
    }

    fun makeActive(fragmentStateManager: FragmentStateHolder) {
        val f = fragmentStateManager.fragment
        // Registers only when the who key is missing or holds null; a repeat call for an active
        // who changes nothing, not even the retain state.
        if ((this.format as HashMap<String?, FragmentStateHolder?>).get(f.who) == null) {
            (this.format as HashMap<String?, FragmentStateHolder?>).put(f.who, fragmentStateManager)
            // A pending retain change is applied once to the registry in lookup and then cleared,
            // so it is not replayed.
            if (f.retainStateChanged) {
                if (f.retainInstance) {
                    (this.lookup as RetainedFragmentRegistry?)!!.addRetainedFragment(f)
                } else {
                    (this.lookup as RetainedFragmentRegistry?)!!.removeRetainedFragment(f)
                }
                f.retainStateChanged = false
            }
            // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is on for
            // this tag.
            if (Log.isLoggable("FragmentManager", 2)) {
                Log.v("FragmentManager", "Added fragment to active set $f")
            }
        }
    }

    fun makeInactive(fragmentStateManager: FragmentStateHolder) {
        val f = fragmentStateManager.fragment
        // The retained entry is dropped before the identity check, even when a different holder
        // now owns the who key.
        if (f.retainInstance) {
            (this.lookup as RetainedFragmentRegistry?)!!.removeRetainedFragment(f)
        }
        // Only the registered holder instance may clear the slot, and the key stays in the map
        // with a null value.
        if ((this.format as HashMap<String?, FragmentStateHolder?>).get(f.who) !== fragmentStateManager) {
            return
        }
        if ((this.format as HashMap<String?, FragmentStateHolder?>).put(f.who, null) == null) {
            return
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set $f")
        }
    }

    fun enqueueMessage(message: Message) {
        // offer never blocks: a full bounded deque returns false and the message is dropped with a
        // log line.
        val result = (this.entries as LinkedBlockingDeque<Message?>).offer(message)
        if (result) {
            Log.d(
                "SessionLifecycleClient",
                "Queued message " + message.what + ". Queue size " + (this.entries as LinkedBlockingDeque<Message?>).size
            )
        } else {
            Log.d(
                "SessionLifecycleClient",
                "Failed to enqueue message " + message.what + ". Dropping."
            )
        }
    }

    /**
     * Drains the backlog in order and appends the new message (code what, zero arguments), so one
     * SendMessagesTask sends everything; drained messages leave the queue, so they are not sent
     * twice.
     */
    fun sendMessageCode(what: Int) {
        val messages: MutableList<Message?> = ArrayList<Message?>()
        (this.entries as LinkedBlockingDeque<Message?>).drainTo(messages)
        val message = Message.obtain(null, what, 0, 0)
        messages.add(message)
        Coroutines.launch(
            Coroutines.scopeOf(this.context as ExecutionContext), null, null, SendMessagesTask(
                this,
                messages,
                null
            ), 3
        )
    }

    fun generateQueryInfo(callback: QueryInfoGenerationCallback) {
        // The timestamp is taken first and written into the request, whether it is the default or
        // supplied one.
        val currentTimeMillis = System.currentTimeMillis()
        val appContext = this.context as Context
        val service = getSharedClient(appContext)
        if (service == null) {
            callback.onFailure("Internal Error, query info generator is null.")
            return
        }
        val wrappedContext = ContextBinder(appContext)
        val request = this.entries as zzeh?
        val adRequest: zzm
        // Without a supplied request, a default carrying only the timestamp is built; a supplied
        // request is stamped in place and then converted with the app context.
        if (request == null) {
            val builder = zzn()
            builder.zzg(currentTimeMillis)
            adRequest = builder.zza()
        } else {
            request.zzo(currentTimeMillis)
            adRequest = zzq.zza.zza(appContext, request)
        }
        val formatName = (this.format as AdFormat).name
        val adUnitId = this.lookup as String?
        val queryRequest = QueryInfoRequest(adUnitId, formatName, null, adRequest, 0, null)
        try {
            val callbackBinder = QueryInfoCallbackBinder(callback)
            val proxy: BinderProxy = service as QueryInfoServiceProxy
            // Writes the context binder, the request and the callback binder, in that order; the
            // receiving side must read them in the same order.
            val parcel = proxy.obtainParcel()
            ParcelWriter.writeInterface(parcel, wrappedContext)
            ParcelWriter.writeParcelable(parcel, queryRequest)
            ParcelWriter.writeInterface(parcel, callbackBinder)
            proxy.sendTransaction(parcel, 1)
        } catch (e: RemoteException) {
            // A remote failure reaches the caller only through onFailure; no exception escapes.
            callback.onFailure("Internal Error.")
        }
    }

    companion object {
        @JvmField
        var sharedClient: QueryInfoService? = null

        // Returns the message with the given code that was posted last.
        @JvmStatic
        fun findLatestMessage(
            store: FragmentStore,
            paramList: ArrayList<Message>,
            paramInt: Int,
        ): Message? {
            // Filters by code, then keeps the greatest when; the strict comparison keeps the
            // earliest of equal times, e.g. whens 10, 30, 30 return the first 30, and no match
            // returns null.
            val list = ArrayList<Message>()
            for (obj in paramList) {
                if (obj.what == paramInt) {
                    list.add(obj)
                }
            }
            val iterator = list.iterator()
            var next: Message? = null
            if (iterator.hasNext()) {
                var latest = iterator.next()
                if (iterator.hasNext()) {
                    var lng = latest.getWhen()
                    do {
                        val next2 = iterator.next()
                        val lng2 = next2.getWhen()
                        if (lng < lng2) {
                            lng = lng2
                            latest = next2
                        }
                    } while (iterator.hasNext())
                }
                next = latest
            }
            return next
        }

        @JvmStatic
        fun getSharedClient(context: Context): QueryInfoService? {
            // The class-wide lock gives concurrent callers one shared instance; a null result is
            // not cached, so the next call tries again.
            synchronized(FragmentStore::class.java) {
                if (sharedClient == null) {
                    sharedClient = zzbb.zza().zzt(
                        context,
                        QueryInfoAdapterCreator()
                    )
                }
                return sharedClient
            }
        }
    }
}
