/*
 * Runs a runtime permission request for either a fragment or an activity host, and reports through
 * a suspending call whether all listed permissions ended up granted. requestPermissions stores the
 * caller's continuation in pendingCallback. It then answers at once if everything is granted,
 * shows a RationaleDialogFragment tagged with requestKey when any permission needs a rationale, or
 * launches the system request directly. A fragment result under requestKey triggers the launch.
 * The launcher's result, or the host's onDestroy, calls a finish method that resumes the caller
 * and clears pendingCallback.
 */
package app.permission

import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.AppLifecycleTracker
import app.support.CommonHelpers
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import kotlin.coroutines.resume

/**
 * kind 1 means host is a Fragment and any other value means a FragmentActivity; the public
 * constructors pass 1 and 0, and every branch below casts host on that basis.
 */
class PermissionRequester private constructor(
    private val kind: Int,
    private val host: Any,
    val request: PermissionData
) : DefaultLifecycleObserver {
    /**
     * Random per instance, so this requester's dialog tag and fragment-result key cannot match
     * another requester's.
     */
    private val requestKey: String = UUID.randomUUID().toString()
    /**
     * Non-null only while a request is in flight; requestPermissions treats it as a busy flag and
     * answers a second caller immediately instead of queuing it.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null
    /**
     * registerForActivityResult runs during construction, so an instance must be created while the
     * host is still early enough in its lifecycle for AndroidX to allow registration. An empty
     * grant map counts as denied: {FINE=true, COARSE=false} gives false, and {} gives false.
     */
    private val launcher: ActivityResultLauncher<Array<String>> =
        if (kind == 1) {
            (host as Fragment).registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { grants -> finishFragmentRequest(grants.isNotEmpty() && grants.values.all { it }) }
        } else {
            (host as FragmentActivity).registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { grants -> finishActivityRequest(grants.isNotEmpty() && grants.values.all { it }) }
        }

    /**
     * The result bundle is ignored, so any result posted under requestKey launches the system
     * request. The observer is registered so onDestroy can release a caller left suspended.
     */
    init {
        // The rationale dialog reports its result under requestKey.
        if (kind == 1) {
            val fragment = host as Fragment
            fragment.setFragmentResultListener(requestKey) { _, _ -> launchFragmentRequest() }
            fragment.lifecycle.addObserver(this)
        } else {
            val activity = host as FragmentActivity
            activity.supportFragmentManager.setFragmentResultListener(requestKey, activity) { _, _ ->
                launchActivityRequest()
            }
            activity.lifecycle.addObserver(this)
        }
    }

    constructor(fragment: Fragment, request: PermissionData) : this(1, fragment, request)
    constructor(activity: FragmentActivity, request: PermissionData) : this(0, activity, request)

    suspend fun requestPermissions(): Boolean {
        return suspendCancellableCoroutine { cont ->
            val callback: (Boolean) -> Unit = { allGranted: Boolean -> cont.resume(allGranted) }
            if (kind == 1) {
                val fragmentHost = host as Fragment
                if (pendingCallback == null &&
                    fragmentHost.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
                ) {
                    pendingCallback = callback
                    if (CommonHelpers.areAllPermissionsGranted(request.permissionKeys)) {
                        finishFragmentRequest()
                    } else {
                        // A single permission needing a rationale is enough to route the whole
                        // request through the dialog first.
                        val showRationale = request.permissionKeys.any { key: String ->
                            fragmentHost.shouldShowRequestPermissionRationale(key)
                        }
                        if (showRationale) {
                            val bundle = bundleOf("messageKey" to request.rationaleInfoText)
                            if (fragmentHost.isAdded) {
                                val manager = fragmentHost.parentFragmentManager
                                // Prefer the view's lifecycle; fall back to the fragment itself when there is no view.
                                val owner: LifecycleOwner =
                                    runCatching { fragmentHost.viewLifecycleOwner }.getOrElse { fragmentHost }
                                // An existing dialog under this tag is reused rather than adding a
                                // second one. A new dialog is built through its no-argument
                                // constructor and receives the rationale text under messageKey.
                                val found = manager.findFragmentByTag(requestKey) as RationaleDialogFragment?
                                if (found != null) {
                                    found.showDialog(manager, owner, requestKey)
                                } else {
                                    val fragment = RationaleDialogFragment::class.java
                                        .getDeclaredConstructor()
                                        .newInstance()
                                    fragment.arguments = bundle
                                    fragment.showDialog(manager, owner, requestKey)
                                }
                            }
                        } else {
                            launchFragmentRequest()
                        }
                    }
                } else {
                    // Immediate answer: true only when every permission is already granted.
                    callback(CommonHelpers.areAllPermissionsGranted(request.permissionKeys))
                }
            } else {
                val activity = host as FragmentActivity
                if (pendingCallback == null &&
                    activity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
                ) {
                    pendingCallback = callback
                    if (CommonHelpers.areAllPermissionsGranted(request.permissionKeys)) {
                        finishActivityRequest()
                    } else {
                        val showRationale = request.permissionKeys.any { key: String ->
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, key)
                        }
                        if (showRationale) {
                            val bundle = bundleOf("messageKey" to request.rationaleInfoText)
                            val manager = activity.supportFragmentManager
                            val found = manager.findFragmentByTag(requestKey) as RationaleDialogFragment?
                            if (found != null) {
                                found.showDialog(manager, activity, requestKey)
                            } else {
                                val dialog = RationaleDialogFragment::class.java
                                    .getDeclaredConstructor()
                                    .newInstance()
                                dialog.arguments = bundle
                                dialog.showDialog(manager, activity, requestKey)
                            }
                        } else {
                            launchActivityRequest()
                        }
                    }
                } else {
                    callback(CommonHelpers.areAllPermissionsGranted(request.permissionKeys))
                }
            }
        }
    }

    /**
     * Resumes the pending caller once and clears it so the next requestPermissions call can start.
     * The system request's answer is [granted]; without one, the permissions are checked.
     */
    fun finishActivityRequest(granted: Boolean = CommonHelpers.areAllPermissionsGranted(request.permissionKeys)) {
        // Invoking the callback resumes the suspended requestPermissions. Clearing it afterwards
        // makes any later finish call with nothing pending a no-op and lets a new request start.
        pendingCallback?.invoke(granted)
        pendingCallback = null
    }

    /**
     * Same effect as finishActivityRequest; the fragment launcher callback, the fragment branch of
     * requestPermissions and onDestroy for fragment hosts call this one.
     */
    fun finishFragmentRequest(granted: Boolean = CommonHelpers.areAllPermissionsGranted(request.permissionKeys)) {
        pendingCallback?.invoke(granted)
        pendingCallback = null
    }

    fun launchActivityRequest() {
        // On API 30 and above, a request that includes background location sets skipNextAppStart
        // on the tracker before the system UI opens. LocationRationaleFragment sets the same flag
        // before opening settings.
        if (Build.VERSION.SDK_INT >= 30 &&
            request.permissionKeys.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
        ) {
            val instance = requireNotNull(AppLifecycleTracker.instance)
            instance.skipNextAppStart = true
        }
        launcher.launch(request.permissionKeys.toTypedArray())
    }

    fun launchFragmentRequest() {
        if (Build.VERSION.SDK_INT >= 30 &&
            request.permissionKeys.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
        ) {
            val instance = requireNotNull(AppLifecycleTracker.instance)
            instance.skipNextAppStart = true
        }
        launcher.launch(request.permissionKeys.toTypedArray())
    }

    /**
     * When the host is destroyed, the observer is removed and any pending caller is resumed with
     * the current grant state. This keeps a suspended requestPermissions from outliving its host
     * without an answer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (kind == 0) {
            owner.lifecycle.removeObserver(this)
            finishActivityRequest()
        } else {
            owner.lifecycle.removeObserver(this)
            finishFragmentRequest()
        }
    }

    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onCreate(owner: LifecycleOwner) {}

}
