package app.support

import app.navigation.Navigation
import app.navigation.NavigationKey

/** The key as a [Navigation], or null for a key of another kind. */
fun NavigationKey.asNavigation(): Navigation? = this as? Navigation
