package com.quanoria.android.apps.soundmeter.ui.settings

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/** Hilt base for [SettingsFragment]: injects the fragment's members from its component when attached. */
abstract class Hilt_SettingsFragment : PreferenceFragmentCompat(), GeneratedComponentManager<Any> {

    private val componentManager by lazy { FragmentComponentManager(this) }

    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            (generatedComponent() as SettingsFragmentInjector).injectSettingsFragment(this as SettingsFragment)
        }
    }
}

/** The fragment component's part that injects [SettingsFragment]. */
interface SettingsFragmentInjector {
    fun injectSettingsFragment(fragment: SettingsFragment)
}
