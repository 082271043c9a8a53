package authbase

/** The auth screens' navigation key: the app's. */
typealias NavigationBase = app.navigation.NavigationKey
