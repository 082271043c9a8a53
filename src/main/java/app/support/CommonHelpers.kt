/*
 * Shared UI helpers for fragments and activities: they show error, info and success dialogs and
 * toasts, start activities with failures turned into an error dialog, check runtime permissions,
 * derive state flows and build a fragment argument bundle. Each helper is stateless except the
 * error path, which records the throwable in ErrorDialog.lastError before showing the dialog. Only
 * one error dialog is shown at a time, because both error helpers look up the dialog by the
 * "ErrorMessage" tag before creating a new one.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.R
import dialogs.ErrorDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import logging.Logger
import kotlin.reflect.KClass

/**
 * The app's shared UI helpers: error, info and success dialogs, toasts, safe activity starts,
 * permission checks and mapped state flows. The ad-loader base and the library code that R8 merged
 * into this class are in CommonHelpersUnused.kt, kept out of the build.
 */
class CommonHelpers {

    companion object {
        /**
         * With a detached fragment the context is null, and calling toString on that null gives
         * the four-letter text "null" rather than a null value.
         */
        fun getContextString(resId: Int, fragment: Fragment): String {
            val context = fragment.context
            return context?.getString(resId).toString()
        }

        /**
         * Does nothing when the fragment has no activity.
         */
        fun startActivityFromFragment(fragment: Fragment, intent: Intent) {
            val activity = fragment.activity
            if (activity != null) {
                startActivitySafely(activity, intent)
            }
        }

        /**
         * Catches any Throwable from the launch, for example when no activity matches the intent,
         * and reports it through the error dialog instead.
         */
        fun startActivitySafely(activity: FragmentActivity, intent: Intent) {
            try {
                activity.startActivity(intent)
            } catch (e: Throwable) {
                showActivityErrorDialog(activity, activity.getString(R.string.activity_launch_error), e)
            }
        }

        /**
         * Logging and the lastError update happen even when the fragment is not added; only the
         * dialog step is skipped.
         */
        fun showErrorMessage(fragment: Fragment, description: String, e: Throwable?) {
            val message = e.toString()
            Logger.instance.error("halo_base_ui", message)
            val title = getContextString(R.string.error, fragment)
            ErrorDialog.lastError = e
            val args = bundleOf("title" to title, "message" to description)
            if (fragment.isAdded) {
                val manager = fragment.parentFragmentManager
                // viewLifecycleOwner throws when the fragment has no view, so the fragment itself
                // becomes the owner in that case.
                val owner: LifecycleOwner = runCatching { fragment.viewLifecycleOwner }.getOrDefault(fragment)
                val dialog = manager.findFragmentByTag("ErrorMessage") as ErrorDialog?
                if (dialog != null) {
                    dialog.show(manager, owner, "ErrorMessage")
                } else {
                    val newDialog = ErrorDialog()
                    newDialog.arguments = args
                    newDialog.show(manager, owner, "ErrorMessage")
                }
            }
        }

        /**
         * Same flow as showErrorMessage, but it uses the activity's fragment manager and the
         * activity as owner, with no added-state check.
         */
        fun showActivityErrorDialog(activity: FragmentActivity, description: String, e: Throwable) {
            val message = e.toString()
            Logger.instance.error("halo_base_ui", message)
            val title = activity.getString(R.string.error)
            ErrorDialog.lastError = e
            val args = bundleOf("title" to title, "message" to description)
            val manager = activity.supportFragmentManager
            val dialog = manager.findFragmentByTag("ErrorMessage") as ErrorDialog?
            if (dialog != null) {
                dialog.show(manager, activity, "ErrorMessage")
            } else {
                val newDialog = ErrorDialog()
                newDialog.arguments = args
                newDialog.show(manager, activity, "ErrorMessage")
            }
        }

        fun showInfoMessage(fragment: Fragment, description: String) {
            UiHelpers.showMessage(fragment, "InfoMessage", getContextString(R.string.informational, fragment), description)
        }

        fun showInfoDialog(activity: FragmentActivity, description: String) {
            val title = activity.getString(R.string.informational)
            UiHelpers.showActivityMessage(activity, "InfoMessage", title, description)
        }

        fun showSuccessMessage(fragment: Fragment, description: String) {
            UiHelpers.showMessage(fragment, "SuccessMessage", getContextString(R.string.success, fragment), description)
        }

        fun showToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        fun <T, R> mapStateFlow(scope: CoroutineScope, source: StateFlow<T>, transform: (T) -> R): StateFlow<R> {
            // The initial value is computed at once from source.value, so the result is never
            // empty. For a source holding 3 and transform x*2, value reads 6 right away. Eagerly
            // keeps collecting until the scope is cancelled.
            return source.map { transform(it) }.stateIn(scope, SharingStarted.Eagerly, transform(source.value))
        }

        /**
         * Stores the Java class object and the possibly null argument bundle under fixed keys, and
         * the reader must use the same keys.
         */
        fun fragmentArgs(fragmentClass: KClass<*>, arguments: Bundle?): Bundle {
            val javaClass = fragmentClass.java
            return bundleOf("fragmentClass" to javaClass, "arguments" to arguments)
        }

        fun isPermissionGranted(permission: String): Boolean {
            // Throws IllegalArgumentException when AppLifecycleTracker.instance is unset.
            val app = requireNotNull(AppLifecycleTracker.instance)
            // Checks against the tracker's localizedContext, not a caller-supplied context.
            return ContextCompat.checkSelfPermission(app.localizedContext, permission) == PackageManager.PERMISSION_GRANTED
        }

        fun areAllPermissionsGranted(permissions: Iterable<String>): Boolean {
            // An empty iterable gives true. Checking stops at the first permission that is not
            // granted.
            return permissions.all { isPermissionGranted(it) }
        }
    }
}
