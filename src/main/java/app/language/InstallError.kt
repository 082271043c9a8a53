/*
 * Carries the session state of a failed or unconfirmed language install.
 */
package app.language

import com.google.android.play.core.splitinstall.SplitInstallSessionState

data class InstallError(
    val state: SplitInstallSessionState,
) : Error("Status=${state.status()}, ErrorCode=${state.errorCode()}")
