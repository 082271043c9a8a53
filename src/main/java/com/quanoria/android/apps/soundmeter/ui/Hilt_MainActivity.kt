/*
 * Serves as the base class of MainActivity that handles its dependency injection. It lazily
 * creates one ActivityComponentManager for the activity. When a context first becomes available,
 * which happens inside super.onCreate, it injects MainActivity from that component. It also binds
 * a SavedStateHandleHolder to the activity's lifetime and clears it in onDestroy.
 */
package com.quanoria.android.apps.soundmeter.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

abstract class Hilt_MainActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
  private var savedStateHandleHolder: SavedStateHandleHolder? = null

  @Volatile
  private var componentManager: ActivityComponentManager? = null

  private val componentManagerLock: Any = Any()

  /**
   * Set before injecting, so a second context-available event cannot inject the fields twice.
   */
  private var injected: Boolean = false

  init {
    // Injects the activity once, as soon as a context is available
    addOnContextAvailableListener {
      if (!injected) {
        injected = true
        (generatedComponent() as MainActivity_GeneratedInjector)
            .injectMainActivity(UnsafeCasts.unsafeCast<MainActivity>(this))
      }
    }
  }

  /**
   * The component manager builds the activity component on its first request.
   */
  final override fun generatedComponent(): Any = componentManager().generatedComponent()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The holder is used only when the Application itself holds a component; otherwise
    // savedStateHandleHolder stays null and onDestroy skips it.
    if (application is GeneratedComponentManager<*>) {
      val holder = componentManager().savedStateHandleHolder
      savedStateHandleHolder = holder
      // An invalid holder is given the activity's default ViewModel creation extras, so a
      // SavedStateHandle can be created from them.
      if (holder.isInvalid) {
        holder.setExtras(defaultViewModelCreationExtras)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    val holder = savedStateHandleHolder
    if (holder != null) {
      holder.clear()
    }
  }

  /**
   * Double-checked locking on the volatile field and a dedicated lock object makes sure one
   * manager is created even if several threads call this at once.
   */
  final override fun componentManager(): ActivityComponentManager {
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = ActivityComponentManager(this)
        }
      }
    }
    return componentManager!!
  }
}
