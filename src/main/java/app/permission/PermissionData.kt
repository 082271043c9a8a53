package app.permission

/**
 * An all-blank permissionKeys list is treated as granted without asking the system.
 */
data class PermissionData(
    val permissionKeys: List<String>,
    val rationaleInfoText: String,
    val denyInfoText: String?,
    val permissionKeysToAsk: List<String>? = null
)
