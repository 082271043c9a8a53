/*
 * Holds the bindings that live as long as an activity's retained scope, which outlasts
 * configuration changes. It owns a single retained lifecycle and builds activity components that
 * keep a reference both to it and to the singleton component.
 */
package app.soundmeter.di

import android.app.Activity
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent

/** The component that lives as long as an activity's view models, across configuration changes. */
class ActivityRetainedComponentImpl(
    @JvmField val singletonComponent: SingletonComponentImpl,
    @JvmField val savedStateHandleHolder: SavedStateHandleHolder
) : ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    // Hilt casts this to RetainedLifecycleImpl when the activity's view models are cleared.
    private val retainedLifecycle = RetainedLifecycleImpl()

    /**
     * Returns the same instance on every call, so all callers share one lifecycle for this
     * retained component.
     */
    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = retainedLifecycle

    /**
     * Each call returns a new builder. activity() must be called before build(); otherwise
     * requireNotNull throws IllegalArgumentException. Every activity component built from here
     * shares this retained component as its parent.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        private var activity: Activity? = null

        override fun activity(activity: Activity): ActivityComponentBuilder = apply { this.activity = activity }

        override fun build() = ActivityComponentImpl(singletonComponent, this@ActivityRetainedComponentImpl, requireNotNull(activity))
    }
}
