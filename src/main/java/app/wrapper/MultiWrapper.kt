package app.wrapper

import android.net.Uri
import androidx.core.content.FileProvider
import app.lifecycle.AppLifecycleTracker
import java.io.File
import logging.Logger

/**
 * One class serving several roles: [kind] selects the behaviour and [target] holds the wrapped
 * object. The file-sharing role, with the lifecycle tracker as target, is in the build; the other
 * roles are in MultiWrapperUnused.kt.
 */
class MultiWrapper(
    @JvmField val kind: Int,
    @JvmField var target: Any?
) {
    // requireNotNull throws IllegalArgumentException if the tracker has no instance yet.
    constructor(kind: Int) : this(kind, requireNotNull(AppLifecycleTracker.instance))

    fun getUriForFile(
        file: File
    ): Uri? {
        val appLifecycleTracker = target as AppLifecycleTracker
        // runCatching catches any failure, such as a file outside the provider's configured paths.
        // The failure is logged and null is returned.
        val safeCast = runCatching {
            // The authority is the application id plus ".base.ui.lib.provider". It must match the
            // provider authority declared in the manifest.
            FileProvider.getUriForFile(
                appLifecycleTracker.localizedContext,
                appLifecycleTracker.appId + ".base.ui.lib.provider",
                file
            )
        }
        safeCast.onFailure { exception ->
            Logger.instance.error(
                "halo_base_ui", "Failed to transform file " + file + " to out uri " + exception
            )
        }
        return safeCast.getOrNull()
    }
}
