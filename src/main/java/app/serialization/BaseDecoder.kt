/*
 * Provides an abstract decoder base plus a companion of static Android and data helpers. In the
 * decoder, indexed element reads forward to the plain single-value reads. Subclasses supply the
 * integer-family reads, while Float, Double, Boolean, Char, String and enum reads raise the
 * untyped-value error. Structure and nested-value calls return this same instance, so one
 * decoder's state serves the whole object tree. The companion helpers do not call each other,
 * except the log helpers, which share logTag. Their shared state is the static cache fields:
 * reflective lookups and the instant-app answer are computed once and reused.
 */
package app.serialization

import app.R
import app.lifecycle.AdapterContext

import F9.d_2

import G0.s_2
import G0.z_2

import O8.i_2

import P0.G_2

import X6.f_2
import X6.g_2
import X6.h_2

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.LongSparseArray
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import com.facebook.appevents.n_2

import i0.S_2

import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutionException

import l2.e_2

import m9.W
import m9.Y_2

import n9.p_2

import q9.v_2

import s5.c_2

/**
 * Concrete decoders must implement j, w, z and p and the abstract hooks. The remaining primitive
 * reads only work if a subclass overrides them or overrides throwUntypedValueError.
 */
abstract class BaseDecoder : l9.b, l9.a_2 {
    open fun onBooleanValue(value: Boolean) {}

    /**
     * The message names the runtime subclass, so the error shows which decoder lacked the typed
     * read.
     */
    open fun throwUntypedValueError() {
        throw i9.f_2("${this::class} can't retrieve untyped values")
    }

    // The NullPointerException is only reached when throwUntypedValueError is overridden to return.
    override fun A(): Float {
        throwUntypedValueError()
        throw NullPointerException()
    }
    override fun B(descriptor: k9.g_2, index: Int) = d()
    override fun C(): Double {
        throwUntypedValueError()
        throw NullPointerException()
    }

    abstract fun skipUnknownValue()
    abstract fun isNullValue(): Boolean
    abstract fun setBooleanValue(value: Boolean)
    abstract override fun j(): Int
    abstract override fun w(): Byte
    abstract override fun z(): Short
    abstract override fun p(): Long
    abstract fun setIntValue(value: Int)

    /**
     * Descriptor and index are ignored here. For example, a(descriptor, 3) is just z(), so
     * overriding z covers both the bare and the element read.
     */
    override fun a(descriptor: Y_2, index: Int) = z()
    override fun b(descriptor: Y_2, index: Int) = A()
    override fun c(descriptor: k9.g_2, index: Int) = m()
    override fun f(descriptor: Y_2, index: Int) = w()
    override fun o(descriptor: Y_2, index: Int) = e()
    override fun r(descriptor: k9.g_2, index: Int) = p()
    override fun u(descriptor: k9.g_2, index: Int) = C()
    override fun k(descriptor: k9.g_2, index: Int) = j()

    /**
     * Beginning a structure hands back this decoder rather than a child, and ending one (h) does
     * nothing, so nesting keeps no per-level state.
     */
    override fun y(descriptor: k9.g_2): l9.a_2 = this
    override fun h(descriptor: k9.g_2) {}

    override fun d(): Boolean {
        throwUntypedValueError()
        throw NullPointerException()
    }
    override fun e(): Char {
        throwUntypedValueError()
        throw NullPointerException()
    }
    override fun m(): String {
        throwUntypedValueError()
        throw NullPointerException()
    }
    override fun x(enumDescriptor: k9.g_2): Int {
        throwUntypedValueError()
        throw NullPointerException()
    }

    /**
     * s() always reports true here, which makes g below decode through i for every deserializer
     * unless a subclass changes s.
     */
    override fun s() = true

    /**
     * g yields null only when deserializer.d().c() is false and s() is false; otherwise the value
     * comes from i.
     */
    override fun <T> g(descriptor: W, index: Int, deserializer: i9.a_2<T>, previousValue: T?): T? =
        if (!deserializer.d().c() && !s()) null else i(deserializer)

    override fun t(descriptor: k9.g_2): l9.b = this
    /**
     * previousValue is ignored, so a repeated element replaces rather than merges.
     */
    override fun <T> n(descriptor: k9.g_2, index: Int, deserializer: i9.a_2<T>, previousValue: T?): T = i(deserializer)

    /**
     * The element's own descriptor is fetched with descriptor.i(index) and passed to t, which
     * returns this.
     */
    override fun v(descriptor: Y_2, index: Int): l9.b = t(descriptor.i(index))

    /**
     * The deserializer receives this decoder and pulls its values back through the reads above.
     */
    override fun <T> i(deserializer: i9.a_2<T>): T = deserializer.a(this)

    companion object {
        @JvmStatic
        @Throws(InterruptedException::class)
        fun takePooledSegment(): d_2? {
            // The caller must already hold the monitor of d_2's class, because Object.wait throws
            // IllegalMonitorStateException otherwise. A null result means the caller should check
            // again.
            val localUnsafe = d_2.j!!
            val segment = localUnsafe.f
            if (segment == null) {
                // Nothing is queued: wait, then hand back the head node if the idle timeout elapsed.
                val startTime = System.nanoTime()
                (d_2::class.java as Object).wait(d_2.h)

                val nextSegment = d_2.j!!.f
                // d_2.h is passed to wait as milliseconds, while d_2.i is compared against a
                // nanoTime difference, so it is in nanoseconds.
                if (nextSegment == null && System.nanoTime() - startTime >= d_2.i) {
                    return d_2.j
                }

                return null;
            }
            // segment.g is a nanoTime deadline. If it lies 2,500,000 ns ahead, the wait below gets
            // 2 ms plus 500,000 ns, then returns null so the head is re-read after waking.
            val waitNanos = segment.g - System.nanoTime()
            if (waitNanos > 0) {
                val waitMillis = waitNanos / 1000000L
                (d_2::class.java as Object).wait(
                    waitMillis,
                    (waitNanos - 1000000L * waitMillis).toInt()
                )
                return null;
            }

            // The expired segment is unlinked from the head, and its own link is cleared so the
            // returned node no longer points into the queue.
            localUnsafe.f = segment.f;
            segment.f = null;
            return segment;
        }

        // Values from 1 to 15 pass through and anything else becomes 0, e.g. 7 gives 7, while 16
        // or -3 give 0.
        @JvmStatic
        fun sanitizeSmallInt(value: Int) = if (value in 1..15) value else 0

        @JvmStatic
        fun flushThemedResourceCache(themedResourceCache: Any?) {
            // Each lookup is attempted once. The checked flag is set even after a failure, so a
            // missing class or field is logged a single time and later calls return early.
            if (!themedResourceCacheClassChecked) {
                try {
                    themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
                } catch (e: ClassNotFoundException) {
                    Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e)
                }
                themedResourceCacheClassChecked = true
            }
            val clazz = themedResourceCacheClass ?: return
            if (!unthemedEntriesFieldChecked) {
                try {
                    unthemedEntriesField = clazz.getDeclaredField("mUnthemedEntries").apply {
                        isAccessible = true
                    }
                } catch (e: NoSuchFieldException) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e)
                }
                unthemedEntriesFieldChecked = true
            }
            val unthemedEntries = unthemedEntriesField ?: return
            val cache = try {
                unthemedEntries.get(themedResourceCache) as LongSparseArray<*>?
            } catch (e: IllegalAccessException) {
                Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e)
                null
            }

            // Nothing is cleared when the field read failed or the field held null.
            cache?.clear()
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: O6.b<*>) {
            // The future must already be done, so get() below should not block. A pending future
            // fails the check with an IllegalStateException.
            check(future.isDone) { com.facebook.appevents.g_2.r("Future was expected to be done: %s", future) }
            var interrupted = false
            while (true) {
                try {
                    future.get()
                } catch (e: InterruptedException) {
                    // Interrupts are swallowed and get() retried, then the interrupt flag is
                    // restored before returning or rethrowing, so the caller still sees it.
                    // ExecutionException from a failed future is rethrown unchanged.
                    interrupted = true
                    continue
                } catch (e: Throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    throw e
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                return
            }
        }

        @JvmStatic
        fun logTag(name: String) = if (Build.VERSION.SDK_INT < 26) "TRuntime.$name".take(23) else "TRuntime.$name"

        @JvmStatic
        fun logDebug(name: String, format: String, arg: Any?) {
            val logTag = logTag(name)
            // Formatting happens only when the tag is loggable at DEBUG, so arg's string
            // conversion is skipped otherwise.
            if (Log.isLoggable(logTag, Log.DEBUG)) {
                Log.d(logTag, String.format(format, arg))
            }
        }

        @JvmStatic
        fun logError(name: String, format: String, e: Exception) {
            val logTag = logTag(name)
            if (Log.isLoggable(logTag, Log.ERROR)) {
                // Unlike logDebug, format is logged as-is without substituting anything.
                Log.e(logTag, format, e)
            }
        }

        @JvmField
        var cachedInstantApp: Boolean? = null
        @JvmField
        var appContext: Context? = null
        @JvmStatic
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            val ctx = context.applicationContext
            // The cached answer is reused only for the identical application context. A different
            // context forces a fresh probe.
            if (appContext != null && cachedInstantApp != null && appContext === ctx) {
                return cachedInstantApp!!
            }
            cachedInstantApp = null
            // When w5.b.f() holds, the answer comes from PackageManager; otherwise it is inferred
            // from whether the instant-apps runtime class loads.
            if (w5.b.f()) {
                cachedInstantApp = ctx.packageManager.isInstantApp
            } else {
                try {
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    cachedInstantApp = true
                } catch (e: ClassNotFoundException) {
                    cachedInstantApp = false
                }
            }
            appContext = ctx
            return cachedInstantApp!!
        }

        @JvmStatic
        fun findNavController(thisRef: z_2): G_2 {
            // Walk up the parent fragments looking for a NavHostFragment.
            var rootFragment: z_2? = thisRef
            while (rootFragment != null) {
                if (rootFragment is NavHostFragment) {
                    return rootFragment.g0()
                }
                // Each level is checked itself, then the NavHostFragment reached through u().A,
                // before stepping to x; the first match wins.
                val primaryNavFragment = rootFragment.u().A
                if (primaryNavFragment is NavHostFragment) {
                    return primaryNavFragment.g0()
                }
                rootFragment = rootFragment.x
            }

            // Next, try to get a NavController from the view associated with this Fragment.
            val view = thisRef.I
            if (view != null) {
                return android.support.v4.media.session.a_2.p(view)
            }

            // Finally, if the NavController hasn't been found and the Fragment was
            // displayed in a Dialog; try to get the NavController from the Dialog.
            val dialog = (thisRef as? s_2)?.l0
            val dialogView = dialog?.window?.decorView
            if (dialogView != null) {
                return android.support.v4.media.session.a_2.p(dialogView)
            }

            throw IllegalStateException("Fragment $thisRef does not have a NavController set")
        }

        @JvmStatic
        fun collectWith(serviceConfig: p_2, url: v_2) = I9.a_2(url, AdapterContext(14, serviceConfig))

        @JvmStatic
        fun parcelFromBytes(data: ByteArray, creator: Parcelable.Creator<*>): c_2? {
            // setDataPosition(0) is needed because unmarshall leaves the read position at the end
            // of the data.
            r5.l_2.h(creator)
            val obtain = Parcel.obtain()
            obtain.unmarshall(data, 0, data.size)
            obtain.setDataPosition(0)
            val value = creator.createFromParcel(obtain) as c_2?
            obtain.recycle()
            return value
        }

        // Each reflective slot pairs with a checked flag. flushThemedResourceCache shows the
        // pattern: the flag records that a lookup was tried, and a null slot after that means it
        // failed.
        @JvmField
        var cachedField: Field? = null
        @JvmField
        var cachedFieldChecked = false
        @JvmField
        var themedResourceCacheClass: Class<*>? = null
        @JvmField
        var themedResourceCacheClassChecked = false
        @JvmField
        var unthemedEntriesField: Field? = null
        @JvmField
        var unthemedEntriesFieldChecked = false
        @JvmField
        var resourcesField: Field? = null
        @JvmField
        var resourcesFieldChecked = false

        @JvmStatic
        fun checkInputHintParents(info: EditorInfo, ic: InputConnection?, tv: TextView) {
            // The climb only runs when an InputConnection exists and the editor has no hint text.
            // It follows parent links while they are Views and stops at the first non-View
            // ancestor.
            if (ic != null && info.hintText == null) {
                var parent = tv.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        @JvmStatic
        fun initViewTags(rootView: View) {
            // The iterator visits rootView and its descendants, built from S_2(rootView, null)
            // through e_2.l.
            val iterator = i_2()
            iterator.d = e_2.l(S_2(rootView, null), iterator, iterator)
            while (iterator.hasNext()) {
                val view = iterator.next() as View
                // Views without a holder get a fresh one attached under tag_ignore_ids. Its
                // listener array has lastIndex -1, so it passes the check below.
                var holder = view.getTag(R.id.tag_ignore_ids) as r0.a_2?
                if (holder == null) {
                    holder = r0.a_2()
                    view.setTag(R.id.tag_ignore_ids, holder)
                }
                val listeners = holder.a
                val lastIndex = u8.j_2.P(listeners)
                // A registered listener cannot be released and fails with a ClassCastException.
                if (-1 < lastIndex) {
                    listeners[lastIndex]!!.javaClass
                    throw ClassCastException()
                }
            }
        }

        // Checks that no interface has two single providers and that the dependency graph has no cycle.
        @JvmStatic
        fun sortByDependency(components: ArrayList<*>) {
            val componentCount = components.size
            // Providers are grouped by g_2(interface, e != 0). Under the e == 0 key only one
            // provider is allowed: a second component with e == 0 listing the same interface fails
            // with "Multiple components provide".
            val ownComponents = HashMap<g_2, HashSet<f_2>>(componentCount)
            components.forEach { component ->
                component as X6.a_2
                val wrapper = f_2(component)
                (component.b as Set<X6.p_2>).forEach { iface ->
                    val key = component.e == 0
                    val componentKey = g_2(
                        iface,
                        !key
                    )
                    if (!ownComponents.containsKey(componentKey)) {
                        ownComponents[componentKey] = HashSet()
                    }
                    val component =
                        ownComponents[componentKey]!!
                    require(component.isEmpty() || !key) { "Multiple components provide $iface." }
                    component.add(wrapper)
                }
            }
            // For each dependency with c == 0, every matching provider goes into the dependent
            // wrapper's b, and the dependent goes into that provider's c. Dependencies with no
            // registered provider add no edge.
            ownComponents.values.forEach { wrappers ->
                wrappers.forEach { componentWrapper ->
                    (componentWrapper.a.c as Set<h_2>).forEach { dep ->
                        if (dep.c == 0) {
                            val required =
                                dep.b == 2
                            ownComponents[g_2(
                                dep.a,
                                required
                            )]?.forEach {
                                componentWrapper.b.add(
                                    it
                                )
                                it.c.add(componentWrapper)
                            }
                        }
                    }
                }
            }
            val unsortedComponents = HashSet<f_2>()
            ownComponents.values.forEach { unsortedComponents.addAll(it) }
            val independentComponents = HashSet<f_2>()
            // Wrappers whose c is empty have no dependents left and seed the ordering.
            unsortedComponents.forEach {
                if (it.c.isEmpty()) {
                    independentComponents.add(
                        it
                    )
                }
            }
            // This repeatedly removes a wrapper and drops it from each provider's c, queueing
            // providers whose c empties. For A depending on B: A goes first (pos 1), B's c
            // empties, B goes (pos 2), and 2 equals the size.
            var pos = 0
            while (independentComponents.isNotEmpty()) {
                val component = independentComponents.first()
                independentComponents.remove(component)
                pos += 1
                (component.b as Set<f_2>).forEach {
                    it.c.remove(component)
                    if (it.c.isEmpty()) {
                        independentComponents.add(
                            it
                        )
                    }
                }
            }

            // Wrappers still holding both dependents and providers after the loop are reported as
            // the cycle members.
            if (pos != components.size) {
                val cyclic = ArrayList<Any?>()
                unsortedComponents.forEach {
                    if (!it.c.isEmpty() && !it.b.isEmpty()) {
                        cyclic.add(
                            it.a
                        )
                    }
                }

                throw X6.i_2("Dependency cycle detected: " + Arrays.toString(
                    cyclic.toTypedArray<Any?>()
                ))
            }
        }

        @JvmStatic
        fun readForeignKeyList(cursor: Cursor): List<d1.c_2> {
            // The cursor is read from its current position to its end and left open. tableIndex
            // and table hold the "from" column, the local column name.
            val idIndex = cursor.getColumnIndex("id")
            val seqIndex = cursor.getColumnIndex("seq")
            val tableIndex = cursor.getColumnIndex("from")
            val toIndex = cursor.getColumnIndex("to")
            val currentRows = n_2.l()
            while (cursor.moveToNext()) {
                val id = cursor.getInt(idIndex)
                val seq = cursor.getInt(seqIndex)
                val table: String = cursor.getString(tableIndex)
                val to: String = cursor.getString(toIndex)
                currentRows.add(d1.c_2(id, seq, table, to))
            }
            // Rows are accumulated in an n_2.l() list, then passed through n_2.d and u8.i_2.u0 to
            // build the returned list.
            return u8.i_2.u0(n_2.d(currentRows))
        }

        @JvmStatic
        fun readIndexInfo(db: g1.c_2, name: String, unique: Boolean): d1.d_2? {
            // The index name is wrapped in backquotes so names with special characters still
            // parse. use closes the cursor on every path.
            return db.o("PRAGMA index_xinfo(`$name`)").use {
                val seqnoIndex = it.getColumnIndex("seqno")
                val cidIndex = it.getColumnIndex("cid")
                val nameIndex = it.getColumnIndex("name")
                val descIndex = it.getColumnIndex("desc")
                // If any expected column is absent, the result is null rather than a partial index
                // description.
                if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                    return@use null
                } else {
                    // Both maps are keyed by seqno, so columns and orders stay aligned in index
                    // order even if rows arrive unordered. A desc value above 0 maps to "DESC".
                    val map = sortedMapOf<Int, String>()
                    val map2 = sortedMapOf<Int, String>()
                    while (it.moveToNext()) {
                        // SQLite reports a negative cid for the rowid and for expressions in
                        // index_xinfo, so those rows are left out.
                        if (it.getInt(cidIndex) >= 0) {
                            val seqno = it.getInt(seqnoIndex)
                            val columnName: String = it.getString(nameIndex)
                            val order = if (it.getInt(descIndex) > 0) "DESC" else "ASC"
                            map[seqno] = columnName
                            map2[seqno] = order
                        }
                    }
                    val columns = map.values.toList()
                    val orders = map2.values.toList()
                    d1.d_2(name, unique, columns, orders)
                }
            }
        }
    }
}
