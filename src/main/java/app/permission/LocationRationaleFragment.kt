/*
 * Supplies the texts for a location permission rationale screen and handles its actions.
 * buildRationaleInfo reads the requested permissions from the fragment arguments and picks a
 * location-specific description only when fine location is requested and not granted while coarse
 * location is granted; otherwise it uses the descriptionKey argument. onAction sets
 * skipNextAppStart on the lifecycle tracker and opens the app's system details settings page for
 * OpenSettingsAction, and returns the arguments bundle for every action.
 */
package app.permission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.lifecycle.AppLifecycleTracker
import app.rationale.OpenSettingsAction
import app.rationale.PermissionAction
import app.rationale.RationaleFragment
import app.rationale.RationaleInfo
import app.support.CommonHelpers

// Location-specific rationale/deny copy.
class LocationRationaleFragment : RationaleFragment() {
    override fun buildRationaleInfo(): RationaleInfo {
        val ci = CommonHelpers.getContextString(R.string.deny_permission_safe_ok_text, this)
        val permissions = requireNotNull(requireArguments().get("permissions") as? List<*>) {
            "Bundle.getValue(permissions) returned null"
        }
        // All three must hold for the location text. For example, requesting fine and coarse with
        // only coarse granted gives true, true, true. With neither granted, the third flag is
        // false, so the descriptionKey argument is used instead.
        val flags = listOf(
            permissions.contains("android.permission.ACCESS_FINE_LOCATION"),
            !CommonHelpers.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION"),
            CommonHelpers.isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION")
        )
        val shouldUseLocation = flags.all { it }
        val descKey = if (shouldUseLocation) {
            CommonHelpers.getContextString(R.string.location_permission_deny, this)
        } else {
            requireNotNull(requireArguments().get("descriptionKey") as? String) {
                "Bundle.getValue(descriptionKey) returned null"
            }
        }
        val nt = CommonHelpers.getContextString(R.string.deny_permission_deny_safe_ok_text, this)
        val ot = CommonHelpers.getContextString(R.string.deny_permission_retry_ok_text, this)
        return RationaleInfo(ci, descKey, nt, ot)
    }

    override fun onAction(action: PermissionAction): Bundle {
        if (action == OpenSettingsAction) {
            val lifecycle = requireNotNull(AppLifecycleTracker.instance)
            lifecycle.skipNextAppStart = true
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            val lifecycle2 = requireNotNull(AppLifecycleTracker.instance)
            // Builds a package URI from the tracker's context so the settings screen opens on this
            // app's own details page.
            intent.data = Uri.fromParts("package", lifecycle2.localizedContext.packageName, null)
            CommonHelpers.startActivityFromFragment(this, intent)
        }
        return requireArguments()
    }
}
