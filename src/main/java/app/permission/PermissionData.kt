package app.permission

/**
 * A permissionKeys list that is all granted (or empty) is answered without asking the system.
 */
data class PermissionData(
    val permissionKeys: List<String>,
    val rationaleInfoText: String,
    val denyInfoText: String?,
    val permissionKeysToAsk: List<String>? = null
)
