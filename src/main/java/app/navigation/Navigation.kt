/*
 * Describes one screen: its key, optional options menu and orientation mode.
 */
package app.navigation

import androidx.annotation.MenuRes

data class Navigation(
    val key: String,
    @MenuRes val optionsMenuId: Int? = null,
    val orientationMode: OrientationMode = OrientationMode.Unlocked
) : NavigationKey
