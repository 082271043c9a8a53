/*
 * One object that takes on one of many callback and helper roles, chosen by kind and held in
 * target. Each constructor fixes kind and builds or stores the target that role needs. Each method
 * casts target to its own role's type, so a method called on an object of another role throws
 * ClassCastException. Roles include ad-event listeners, window-insets and menu callbacks, a
 * ContentInfo view, a content-provider client for queries, a profile-install result logger, a
 * ViewModel factory, suspend wrappers for credential calls, and mapping of fractional coordinates
 * into a Rect.
 */
package app.wrapper

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.FileProvider
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.profileinstaller.ProfileInstallReceiver
import app.api.ApiError
import app.api.RemoteClient
import app.lifecycle.AppLifecycleTracker
import logging.Logger
import app.serializers.StorageItemPage
import app.soundmeter.di.AppComponentImpl
import app.soundmeter.di.RetainedComponentBuilder
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.facebook.internal.H_2
import com.facebook.w
import com.quanoria.android.apps.cloud.sync.lib.android.api.CoreApi
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.io.StringWriter
import java.util.concurrent.Executor
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine

// The roles of MultiWrapper that nothing in the build calls, moved out of it.
class MultiWrapperUnused(
    @JvmField val kind: Int,
    @JvmField var target: Any?
) :
    BiddingTokenCallback,
    PAGInterstitialAdInteractionListener,
    PAGRewardedAdInteractionListener,
    OnApplyWindowInsetsListener,
    Z0.d_2,
    c3.b,
    AdViewParentApi,
    SuccessContinuation<l7.c_2?, Void?>,
    e0.a_2,
    g9.a_2,
    g9.g_2,
    i0.e_2,
    MenuBuilder.Callback,
    ViewModelProvider.Factory
{
    // Kinds 18, 23, 25 and 29 get their own target; any other kind takes the AppLifecycleTracker
    // instance and throws IllegalArgumentException while that is null.
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            // API 26 and up gets the j0.g_2 form, older levels get j0.f_2; both are given this
            // object.
            18 -> target = if (Build.VERSION.SDK_INT >= 26) j0.g_2(this) else j0.f_2(this)
            // A new Rect is all zeros, so mapX and mapY return 0 until its bounds are set.
            23 -> target = Rect()
            25 -> target = O5.c_2(t9.c_2.i, TimeUnit.MINUTES)
            // Retrofit builds the CoreApi implementation from the shared RemoteClient's instance.
            29 -> target = (RemoteClient.instance as RemoteClient).retrofit.create(CoreApi::class.java)
            else -> target = requireNotNull(AppLifecycleTracker.instance)
        }
    }

    // A null bundle becomes an empty one. The names to match come from the values of L.f_2.e(2): 1
    // gives "context_choose", 2 gives "join_tournament", and any other value throws
    // NullPointerException. A matching action, such as "join_tournament", is built under a fixed
    // host with path "/dialog/join_tournament"; any other action gets H_2.q() and a path prefixed
    // by w.d().
    constructor(action: String, parameters: Bundle?) : this(9, null) {
        val params = parameters ?: Bundle()
        val gamingValues = L.f_2.e(2)
        val gamingActions = ArrayList<String>(gamingValues.size)
        for (value in gamingValues) {
            gamingActions.add(
                when (value) {
                    1 -> "context_choose"
                    2 -> "join_tournament"
                    else -> throw NullPointerException()
                }
            )
        }
        target = if (gamingActions.contains(action)) {
            H_2.b(String.format("%s", "fb.gg"), "/dialog/" + action, params)
        } else {
            H_2.b(H_2.q(), w.d() + "/dialog/" + action, params)
        }
    }

    // The product is taken as a Long because an Int would overflow from 2048 MB up. A 256 MB
    // memory class gives 268435456 / 7 = 38347922 bytes.
    constructor(context: Context) : this(12, null) {
        val activityManager = context.getSystemService("activity") as ActivityManager
        // Large-heap apps use the large memory class; the cache gets a seventh of it.
        val memoryClass = if ((context.applicationInfo.flags and 0x100000) != 0) {
            activityManager.largeMemoryClass
        } else {
            activityManager.memoryClass
        }
        target = d8.l_2((memoryClass * 1048576L / 7L).toInt())
    }

    // On API 30 and up, the controller from i0.w keeps the view in its b field; older levels wrap
    // the view in U7.h_2.
    constructor(view: View) : this(17, null) {
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = i0.w(view)
            controller.b = view
            target = controller
        } else {
            target = U7.h_2(view)
        }
    }

    constructor(activity: FragmentActivity) : this(21, activity)

    // API 25 and up builds k0.e_2; older levels use Y4.j_2 with the extra argument 13.
    constructor(uri: Uri, description: ClipDescription, linkUri: Uri?) : this(19, null) {
        target = if (Build.VERSION.SDK_INT >= 25) {
            k0.e_2(uri, description, linkUri)
        } else {
            Y4.j_2(uri, description, linkUri, 13)
        }
    }

    constructor(owner: d7.k_2, label: String) : this(11, owner)

    // With no core threads, a SynchronousQueue and no upper limit, each task goes straight to an
    // idle thread or to a new one; a thread idle for 60 seconds ends.
    constructor(threadFactory: r9.a_2) : this(
        27,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    // The client may be null when no provider serves the uri; close and e both allow for that.
    constructor(context: Context, uri: Uri) : this(
        13,
        context.contentResolver.acquireUnstableContentProviderClient(uri)
    )

    constructor(info: ContentInfo) : this(16, info)

    // This accessor and the three after it read fields of the ContentInfo held for kind 16.
    override fun a(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun i(): Int {
        return (target as ContentInfo).flags
    }

    override fun l(): ContentInfo {
        return target as ContentInfo
    }

    override fun m(): Int {
        return (target as ContentInfo).source
    }

    // The message embeds target through its toString.
    override fun b(): String {
        return "attempted to overwrite the existing value '" + target + "'"
    }

    override fun close() {
        (target as ContentProviderClient?)?.release()
    }

    // The projection is strings and the selection is fixed as "query = ?" with k as its arguments;
    // there is no sort order. A null client, or a RemoteException (which is logged), gives null.
    override fun e(
        uri: Uri, strings: Array<String>?, k: Array<String>?
    ): Cursor? {
        val client = target as ContentProviderClient? ?: return null
        return try {
            client.query(
                uri, strings, "query = ?", k, null, null
            )
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    // These three return fixed results and read no state.
    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    fun createNodeInfo(virtualViewId: Int): j0.e_2? {
        return null
    }

    fun findFocusedNode(focus: Int): j0.e_2? {
        return null
    }

    // Kind 1 holds a U4.h_2, any other kind a U4.m_2; while the container's listener e is null,
    // nothing is reported.
    override fun onAdDismissed() {
        when (kind) {
            1 -> (target as U4.h_2).e?.onAdClosed()
            else -> (target as U4.m_2).e?.onAdClosed()
        }
    }

    override fun onAdClicked() {
        when (kind) {
            1 -> (target as U4.h_2).e?.reportAdClicked()
            else -> (target as U4.m_2).e?.reportAdClicked()
        }
    }

    // Always reads a U4.m_2 whatever kind is, and passes on the reward wrapped by A1.l_2.
    override fun onUserEarnedReward(p0: PAGRewardItem) {
        val rewardItem = A1.l_2(29, p0)
        (target as U4.m_2).e?.onUserEarnedReward(rewardItem)
    }

    // A failed reward is only logged at debug level; no listener is told.
    override fun onUserEarnedRewardFail(
        p0: Int, p1: String
    ) {
        Log.d(
            PangleMediationAdapter.TAG, H6.r_2.e(
            p0,
            "Failed to reward user: $p1"
        ).toString()
        )
    }

    // The opening is reported before the impression, and both only when the listener is set.
    override fun onAdShowed() {
        when (kind) {
            1 -> {
                val adContainer = target as U4.h_2
                val adShowListener = adContainer.e
                if (adShowListener != null) {
                    adShowListener.onAdOpened()
                    adContainer.e.reportAdImpression()
                }
            }

            else -> {
                val adContainer = target as U4.m_2
                val adShowListener = adContainer.e
                if (adShowListener != null) {
                    adShowListener.onAdOpened()
                    adContainer.e.reportAdImpression()
                }
            }
        }
    }

    // In both branches the insets are returned as received, not consumed.
    override fun onApplyWindowInsets(
        p0: View,
        p1: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (kind) {
            3 -> {
                val appBar = target as AppBarLayout
                // Insets are kept only while the bar fits system windows; the bar lays itself out
                // again only when the kept value changes, and it draws only while u is set and the
                // top inset is positive.
                val newInsets = if (appBar.fitsSystemWindows) p1 else null
                if (appBar.g != newInsets) {
                    appBar.g = newInsets
                    appBar.setWillNotDraw(!(appBar.u != null && appBar.topInset > 0))
                    appBar.requestLayout()
                }
                return p1
            }

            else -> {
                // The old callback leaves the behavior's W list before a new one is built from
                // these insets and applied to the window, and the new one is added only if absent,
                // so the list holds no stale copy for this dialog.
                val dialog = target as b6.i_2
                val previousCallback = dialog.m
                if (previousCallback != null) {
                    dialog.f.W.remove(previousCallback)
                }
                val insetsCallback = b6.h_2(dialog.i, p1)
                dialog.m = insetsCallback
                insetsCallback.e(dialog.window)
                val behavior = dialog.f
                val callback = dialog.m
                val callbacks = behavior.W
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback)
                }
                return p1
            }
        }
    }

    override fun onMenuItemSelected(
        p0: MenuBuilder,
        p1: MenuItem
    ): Boolean {
        // True only when a listener e is set and its a(p1) returns false; without a listener the
        // result is false.
        return (target as BottomNavigationView).let {
            val onItemSelectedListener = it.e
            onItemSelectedListener != null && !onItemSelectedListener.a(p1)
        }
    }

    // Maps a string through its position, shifted by an offset. With b_2 = [x, y, z], an offset of
    // 5 and p1 = "y", the delegate gets 6; if it returns 7, the result is b_2[2] = "z". A null
    // from the delegate gives null. A string not in the list has index -1, so the delegate gets
    // the offset minus one.
    override fun n(
        p0: Any?, p1: Any?
    ): Any? {
        val s = p1 as String
        val access001 = (target as e9.m_2)
        val delegate = access001.a.a
        val b_2 = access001.b
        val index = b_2.indexOf(s)
        val modelField = access001.a
        val mapped = delegate.n(p0, index + modelField.b) as Int?
        return if (mapped != null) b_2[mapped - modelField.b] as String else null
    }

    override fun d(
        p0: Int, p1: Serializable?
    ) {
        // Codes 6, 7 and 8 are logged as errors with p1 as the throwable; every other code goes to
        // debug. Codes not listed, such as 9, are logged as an empty string, and every code is
        // then set as the receiver's result code.
        if (p0 != 6 && p0 != 7 && p0 != 8) {
            Log.d(
                "ProfileInstaller", when (p0) {
                    1 -> {
                        "RESULT_INSTALL_SUCCESS"
                    }

                    2 -> {
                        "RESULT_ALREADY_INSTALLED"
                    }

                    3 -> {
                        "RESULT_UNSUPPORTED_ART_VERSION"
                    }

                    4 -> {
                        "RESULT_NOT_WRITABLE"
                    }

                    5 -> {
                        "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    }

                    6 -> {
                        "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    }

                    7 -> {
                        "RESULT_IO_EXCEPTION"
                    }

                    8 -> {
                        "RESULT_PARSE_EXCEPTION"
                    }

                    10 -> {
                        "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    }

                    11 -> {
                        "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    }

                    else -> {
                        ""
                    }
                }
            )
        } else {
            Log.e(
                "ProfileInstaller", when (p0) {
                    1 -> {
                        "RESULT_INSTALL_SUCCESS"
                    }

                    2 -> {
                        "RESULT_ALREADY_INSTALLED"
                    }

                    3 -> {
                        "RESULT_UNSUPPORTED_ART_VERSION"
                    }

                    4 -> {
                        "RESULT_NOT_WRITABLE"
                    }

                    5 -> {
                        "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    }

                    6 -> {
                        "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    }

                    7 -> {
                        "RESULT_IO_EXCEPTION"
                    }

                    8 -> {
                        "RESULT_PARSE_EXCEPTION"
                    }

                    10 -> {
                        "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    }

                    11 -> {
                        "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    }

                    else -> {
                        ""
                    }
                }, p1 as Throwable?
            )
        }
        (target as ProfileInstallReceiver).setResultCode(p0)
    }

    override fun f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    // The token is passed on as the signal's success value.
    override fun onBiddingTokenCollected(p0: String) {
        (target as SignalCallbacks).onSuccess(p0)
    }

    // The configuration change is forwarded to the AdView's static accessor.
    override fun onConfigurationChanged(p0: Configuration) {
        AdView.`access$001`(
            target as AdView, p0
        )
    }

    override fun onMenuModeChange(p0: MenuBuilder) {
    }

    // The unchecked cast to T is not checked at runtime, so a model of the wrong class fails only
    // where the caller uses it.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>, extras: CreationExtras
    ): T {
        val createSavedStateHandle = U0.d_2()
        createSavedStateHandle.a = extras
        val component = (w2.a_2.g(
            p8.c_2::class.java,
            a.a_2.i((target as ComponentActivity).applicationContext)
        ) as AppComponentImpl).appComponent
        val builder = RetainedComponentBuilder(component)
        return p8.d_2(builder, createSavedStateHandle) as T
    }

    // Cancelling the coroutine cancels the signal given to the provider, and the executor runs
    // callbacks on the thread that posts them. The provider is looked up from p0, and when none is
    // found the callback gets the configuration exception instead.
    suspend fun getCredential(
        p0: FragmentActivity, p1: m0.p_2
    ): Any? {
        return suspendCancellableCoroutine { cont ->
            val cancellationSignal = CancellationSignal()
            cont.invokeOnCancellation { cancellationSignal.cancel() }
            val access001 = B6.d_2(cont)
            val executor = Executor { it.run() }
            val c = U0.d_2.i(U0.d_2(p0))
            if (c == null) {
                access001.a(
                    n0.f_2(
                        "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION",
                        "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
                        0
                    )
                )
            } else {
                c.onGetCredential(
                    p0, p1, cancellationSignal, executor, access001
                )
            }
        }
    }

    // The provider is looked up from target, which must be a FragmentActivity.
    suspend fun clearCredentialState(
        request: m0.a_2
    ) {
        suspendCancellableCoroutine<Unit> { cont ->
            val cancellationSignal = CancellationSignal()
            cont.invokeOnCancellation { cancellationSignal.cancel() }
            val access001 = H9.u_2(cont)
            val executor = Executor { it.run() }
            val c = U0.d_2.i(U0.d_2(
                target as FragmentActivity
            ))
            if (c == null) {
                access001.a(
                    n0.a_2(
                        "androidx.credentials.TYPE_CLEAR_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION",
                        "clearCredentialStateAsync no provider dependencies found - please ensure the desired provider dependencies are added"
                    )
                )
            } else {
                c.onClearCredential(
                    request, cancellationSignal, executor, access001
                )
            }
        }
    }

    // The provider is looked up from target, while activity is what gets passed to the provider.
    suspend fun createCredential(
        activity: FragmentActivity, request: m0.e_2
    ): Any? {
        return suspendCancellableCoroutine { cont ->
            val cancellationSignal = CancellationSignal()
            cont.invokeOnCancellation { cancellationSignal.cancel() }
            val access001 = B6.c_2(cont)
            val executor = Executor { it.run() }
            val c = U0.d_2.i(U0.d_2(target as FragmentActivity))
            if (c == null) {
                access001.a(
                    n0.c_2(
                        "androidx.credentials.TYPE_CREATE_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION",
                        "createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
                        0
                    )
                )
            } else {
                c.onCreateCredential(
                    activity, request, cancellationSignal, executor, access001
                )
            }
        }
    }

    // Only kind 16 wraps the ContentInfo's text; other kinds use the default text.
    override fun toString(): String {
        return when (kind) {
            16 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    // Null settings are logged and answered with a finished task, so the chain goes on without
    // sending. Otherwise the result finishes only when both tasks have.
    override fun then(
        appSettings: l7.c_2?
    ): Task<Void?> {
        if (appSettings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.",
                null
            )
            return Tasks.forResult(null)
        }

        val controller = (target as d7.k_2).e
        return Tasks.whenAll(d7.m_2.a(controller), controller.m.j(controller.e.a, null))
    }






    // An IOException ends the write early, so the result may be partial.
    fun encode(value: Any?): String {
        val writer = StringWriter()
        try {
            val builder = target as s7.d_2
            val context = s7.e_2(writer, builder.a, builder.b, builder.c, builder.d)
            context.h(value)
            context.j()
            context.b.flush()
        } catch (e: IOException) {
            // whatever was written before the failure is returned
        }
        return writer.toString()
    }

    // x is a fraction of the width: with Rect(10, 20, 110, 220), x = 0.5 gives round(0.5 × 100 +
    // 10) = 60.
    fun mapX(
        x: Float
    ): Int {
        val rect = target as Rect
        return Math.round(x * rect.width() + rect.left)
    }

    // The same rect gives y = 0.25 as round(0.25 × 200 + 20) = 70.
    fun mapY(
        y: Float
    ): Int {
        val rect = target as Rect
        return Math.round(y * rect.height() + rect.top)
    }

    // Each edge is mapped on its own axis, and result is overwritten in place.
    fun mapRect(
        result: Rect,
        source: RectF
    ) {
        result.set(
            mapX(
                source.left
            ), mapY(
                source.top
            ), mapX(
                source.right
            ), mapY(
                source.bottom
            )
        )
    }
}
