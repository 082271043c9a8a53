/*
 * Holds one activity's bindings and fills MainActivity's injected fields. Most values come from
 * the singleton component's cached providers, so the activity shares them with every other
 * component. The fragment builder it hands out passes this component and its two parents along, so
 * each fragment component can reach the activity as well as the app-wide bindings.
 */
package app.soundmeter.di

import android.Manifest
import android.app.Activity
import app.permission.PermissionData
import app.permission.PermissionRequester
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.MainActivity_GeneratedInjector
import androidx.fragment.app.Fragment
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import helper.AppHelper

/** The component of one activity: it sets the activity's injected fields. */
class ActivityComponentImpl(
    @JvmField val singletonComponent: SingletonComponentImpl,
    @JvmField val activityRetainedComponent: ActivityRetainedComponentImpl,
    @JvmField val activity: Activity
) : ActivityComponent, GeneratedComponent, MainActivity_GeneratedInjector,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    /**
     * Each call returns a fresh builder. fragment() must be called before build(), because
     * requireNotNull throws IllegalArgumentException when no fragment was set.
     */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        private var fragment: Fragment? = null

        override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }

        // The new fragment component keeps this activity component as its parent, which is where
        // FragmentComponentImpl reads the activity it casts to FragmentActivity.
        override fun build() = FragmentComponentImpl(
            singletonComponent, activityRetainedComponent, this@ActivityComponentImpl, requireNotNull(fragment)
        )
    }


    /**
     * Only the requester and the AppHelper are built here; every other field is read from a
     * singleton provider and is the same instance on each injection.
     */
    override fun injectMainActivity(mainActivity: MainActivity) {
        mainActivity.soundManager = singletonComponent.soundManagerStateHandlerProvider.get()
        mainActivity.dataStore = singletonComponent.dataStoreProvider.get()
        // A new AppHelper is made on each injection, wrapping the shared SoundDataManager.
        mainActivity.appHelper = AppHelper(singletonComponent.soundDataManagerProvider.get())
        mainActivity.soundServiceController = singletonComponent.soundServiceControllerProvider.get()
        // Built while the activity is created, before it starts, as registering for a result must be.
        mainActivity.recordPermissionHandler = PermissionRequester(
            mainActivity,
            PermissionData(
                permissionKeys = listOf(Manifest.permission.RECORD_AUDIO),
                rationaleInfoText = mainActivity.getString(R.string.permission_rationale_audio),
                denyInfoText = mainActivity.getString(R.string.permission_request_rationale_audio)
            )
        )
    }
}
