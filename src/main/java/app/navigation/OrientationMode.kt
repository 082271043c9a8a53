package app.navigation

/** How a screen fixes the orientation; the Lock modes apply only on screens smaller than large. */
enum class OrientationMode {
    Landscape,
    LockLandscape,
    LockPortrait,
    Portrait,
    Unlocked
}
