package app.share

import android.content.Intent

/** Fills in a share Intent. */
typealias IntentConfigurer = (Intent) -> Unit
