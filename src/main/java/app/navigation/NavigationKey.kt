package app.navigation

/** Identifies a screen; [Navigation] is the kind that carries its name, menu and orientation. */
interface NavigationKey
