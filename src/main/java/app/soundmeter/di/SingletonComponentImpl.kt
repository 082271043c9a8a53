/*
 * Roots the hand-built component tree. It owns the providers that every lower component reads and
 * builds the retained and service components, which keep a reference back to it. Most providers
 * are created lazily and cached by DoubleCheck, so the first get() from any activity, fragment,
 * service or view model creates the object that all later callers share. The companion's
 * file-store helper reads AppModule.context, not the context passed to this component.
 */
package app.soundmeter.di

import android.content.Context
import app.launch.RecommendationViewerImpl
import viewer.RecommendationViewer
import app.chart.IntensityColorScale
import app.config.ConfigRepository
import app.grouping.AverageReadingManager
import app.sound.SoundManagerStateHandler
import app.soundmeter.service.SoundNotificationBuilder
import app.soundmeter.service.SoundServiceController
import datastore.AppDataStore
import di.ComponentHolder
import sync.SoundDataManager
import sync.SyncCoordinator
import sync.SyncManager
import timer.TimerHelper
import wear.WearSoundSender
import wear.reminder.WearReminderHelper
import app.fragments.LocalFileStore
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import android.app.Service
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import javax.inject.Provider
import util.AppModule

/**
 * The application-wide component, written by hand in the form Hilt generates: each binding of
 * [ModuleProvider] is created once and shared.
 */
class SingletonComponentImpl(val context: Context) : GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /**
     * Not wrapped in DoubleCheck, so every get() goes to ModuleProvider again rather than
     * returning a cached instance.
     */
    @JvmField val componentHolderProvider: Provider<ComponentHolder> = ModuleProvider(this, 0)
    /**
     * DoubleCheck makes the first get() create the value and every later get() return that same
     * instance. The same holds for each provider down to recommendationViewerProvider. The number
     * given to ModuleProvider differs for each binding.
     */
    @JvmField val soundDataManagerProvider: Provider<SoundDataManager> = DoubleCheck.provider(ModuleProvider(this, 1))
    @JvmField val syncManagerProvider: Provider<SyncManager> = DoubleCheck.provider(ModuleProvider(this, 2))
    @JvmField val dataStoreProvider: Provider<AppDataStore> = DoubleCheck.provider(ModuleProvider(this, 3))
    @JvmField val configRepositoryProvider: Provider<ConfigRepository> = DoubleCheck.provider(ModuleProvider(this, 4))
    @JvmField val syncCoordinatorProvider: Provider<SyncCoordinator> = DoubleCheck.provider(ModuleProvider(this, 5))
    @JvmField val soundServiceControllerProvider: Provider<SoundServiceController> = DoubleCheck.provider(ModuleProvider(this, 6))
    @JvmField val soundNotificationBuilderProvider: Provider<SoundNotificationBuilder> = DoubleCheck.provider(ModuleProvider(this, 7))
    @JvmField val soundManagerStateHandlerProvider: Provider<SoundManagerStateHandler> = DoubleCheck.provider(ModuleProvider(this, 8))
    @JvmField val timerHelperProvider: Provider<TimerHelper> = DoubleCheck.provider(ModuleProvider(this, 9))
    @JvmField val averageReadingManagerProvider: Provider<AverageReadingManager> = DoubleCheck.provider(ModuleProvider(this, 10))
    @JvmField val intensityColorScaleProvider: Provider<IntensityColorScale> = DoubleCheck.provider(ModuleProvider(this, 11))
    @JvmField val wearSoundSenderProvider: Provider<WearSoundSender> = DoubleCheck.provider(ModuleProvider(this, 12))
    /**
     * Built directly rather than through ModuleProvider, but still cached by DoubleCheck.
     */
    @JvmField val wearReminderHelperProvider: Provider<WearReminderHelper> = DoubleCheck.provider(Provider { WearReminderHelper() })
    // The recommendation viewer starts refreshing when built, so it is built once, on first use.
    @JvmField val recommendationViewerProvider: Provider<RecommendationViewer> = DoubleCheck.provider(Provider { RecommendationViewerImpl() })

    /**
     * Each call returns a new builder. The holder must be set before build(), or requireNotNull
     * throws IllegalArgumentException.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        private var holder: SavedStateHandleHolder? = null

        override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder =
            apply { holder = savedStateHandleHolder }

        // The retained component keeps this singleton component as its parent and passes it on to
        // the activity components it builds.
        override fun build() = ActivityRetainedComponentImpl(this@SingletonComponentImpl, requireNotNull(holder))
    }

    /**
     * Each call returns a new builder; service() must come before build() for the same
     * requireNotNull reason.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
        private var service: Service? = null

        override fun service(service: Service): ServiceComponentBuilder = apply { this.service = service }

        override fun build() = ServiceComponentImpl(this@SingletonComponentImpl, requireNotNull(service))
    }

    // No module contributes to the fix's set: the fragments keep Hilt's default getContext().
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * Not cached: each call makes a new LocalFileStore, so each history or details view model
     * built in ViewModelComponentImpl gets its own instance.
     */
    companion object {
        /** The app's file store, as the singleton module provides it. */
        @JvmStatic
        fun localFileStore(): LocalFileStore = LocalFileStore(AppModule.context)
    }
}
