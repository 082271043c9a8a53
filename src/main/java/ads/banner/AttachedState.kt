/*
 * Expiry state for a banner whose view has a parent: it is always active and never expired.
 */
package ads.banner

import android.view.ViewGroup

internal data class AttachedState(val container: ViewGroup) : ExpiryState {
    override fun isActive(): Boolean = true
    override fun isExpired(): Boolean = false

    override fun toString(): String = "Attached(container=$container)"
}
