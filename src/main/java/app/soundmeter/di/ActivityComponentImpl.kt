package app.soundmeter.di

import android.app.Activity
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.MainActivity_GeneratedInjector
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.internal.GeneratedComponent
import helper.AppHelper

/** The component of one activity: it sets the activity's injected fields. */
class ActivityComponentImpl(
    @JvmField val singletonComponent: SingletonComponentImpl,
    @JvmField val activityRetainedComponent: ActivityRetainedComponentImpl,
    @JvmField val activity: Activity
) : ActivityComponent, GeneratedComponent, MainActivity_GeneratedInjector {

    override fun injectMainActivity(mainActivity: MainActivity) {
        mainActivity.soundManager = singletonComponent.soundManagerStateHandlerProvider.get()
        mainActivity.dataStore = singletonComponent.dataStoreProvider.get()
        mainActivity.appHelper = AppHelper(singletonComponent.soundDataManagerProvider.get())
        mainActivity.soundServiceHelper = singletonComponent.soundServiceHelperProvider.get()
    }
}
