/*
 * Carries a nullable key, two dialog flags and a completion action together.
 */
package app.ads2

import analytics.firebase.KeyValueEditAction

data class PresentationData(
    val key: String?,
    val withAskDialog: Boolean,
    val withSuccessDialog: Boolean,
    val completion: KeyValueEditAction,
)
