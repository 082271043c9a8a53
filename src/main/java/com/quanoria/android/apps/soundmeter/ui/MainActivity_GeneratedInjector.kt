package com.quanoria.android.apps.soundmeter.ui

/** Sets MainActivity's injected fields; the activity component implements it. */
interface MainActivity_GeneratedInjector {
    fun injectMainActivity(mainActivity: MainActivity)
}
