/*
 * Builds the objects for a singleton component, one kind per provider instance, chosen by id 0 to
 * 12 on each get() call. Dependencies come from two places: static state such as AppModule,
 * SchedulerHolder and WearConnectivityImpl, and other providers held by singletonComponent, whose
 * get() is called while the object is being built. The sound database is the one piece of state
 * this code creates and shares: it is built on the first id 1 request that finds
 * SoundDatabase.instance unset, and it is stored there for later requests. An id outside 0 to 12
 * throws AssertionError.
 */
package app.soundmeter.di

import session.AdSession
import datastore.DataStoreProvider
import sync.SoundLocalDataSource
import sync.SoundDataManagerImpl
import sync.SyncManager
import app.halo.sound.SoundTaskHolder
import androidx.room.Room
import dao.SoundDao
import app.migration.SoundMigration
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import util.AppModule
import app.config.ConfigRepository
import javax.inject.Provider
import app.soundmeter.service.SoundNotificationBuilder
import app.soundmeter.service.SoundServiceController
import app.sound.SoundManagerStateHandler
import app.sound.SoundRecorder
import timer.TimerHelper
import app.chart.IntensityColorScale
import wear.WearSoundSender
import androidx.work.WorkManager
import format.TimeFormatter
import app.grouping.AverageReadingManager
import app.wear.WearConnectivityImpl
import app.config.RemoteConfig
import sync.SchedulerHolder
import androidx.core.app.NotificationManagerCompat
import sync.SyncCoordinator
import di.ComponentHolder

/**
 * Provider for the bindings of [SingletonComponentImpl]; [id] selects which binding is created.
 */
class ModuleProvider<T>(@JvmField val singletonComponent: SingletonComponentImpl, private val id: Int) : Provider<T> {

    /**
     * The result is cast to T without a check. The caller's T must match the type built for this
     * id, or the error shows up only where the value is used.
     */
    override fun get(): T {
        when (id) {
            // Id 0 passes this provider itself to ComponentHolder.
            0 -> return ComponentHolder(this) as T
            1 -> {
                val context = AppModule.context
                val database = SoundDatabase.instance
                val dao: SoundDao?
                if (database != null) {
                    dao = database.soundDao()
                } else {
                    // First use: build the database and keep it as the shared instance
                    val builder = Room.databaseBuilder(context.applicationContext, SoundDatabase::class.java, "sound_meter_db")
                    // Both migrations are registered so an older on-disk schema can be upgraded.
                    // Room fails to open a database whose version has no migration path.
                    builder.addMigrations(SoundMigration.firstMigration, SoundMigration.secondMigration)
                    val created = builder.build()
                    SoundDatabase.instance = created
                    dao = created.soundDao()
                }
                // The provided value must be non-null, so a null DAO becomes a
                // NullPointerException rather than a data manager built around null.
                if (dao == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return SoundDataManagerImpl(SoundLocalDataSource(dao)) as T
            }
            2 -> {
                val lifecycleTracker = AppModule.lifecycleTracker
                val soundDataManager = singletonComponent.soundDataManagerProvider.get()
                val appWorkManager = WorkManager.getInstance(AppModule.context)
                val executor = AppModule.executor
                // SchedulerHolder.scheduler must be set before this id is requested. If it is not,
                // get() throws IllegalArgumentException after the data manager and WorkManager
                // have already been obtained.
                val scheduler = SchedulerHolder.scheduler
                        ?: throw IllegalArgumentException("Required value was null.")
                return SyncManager(lifecycleTracker, soundDataManager, appWorkManager, executor, scheduler) as T
            }
            3 -> return DataStoreProvider.getDataStore(AppModule.context, null) as T
            4 -> {
                val remoteConfig = RemoteConfig
                val dataManagerProvider = singletonComponent.soundDataManagerProvider
                val dataStoreProvider = singletonComponent.dataStoreProvider
                // The data manager and data store are requested from their providers at this
                // point, so a ConfigRepository is built only after both exist.
                return ConfigRepository(remoteConfig, dataManagerProvider.get(), dataStoreProvider.get()) as T
            }
            5 -> {
                val lifecycleTracker = AppModule.lifecycleTracker
                val timeFormatter = AppModule.timeFormatter
                return SyncCoordinator(lifecycleTracker, timeFormatter) as T
            }
            6 -> {
                val context = AppModule.context
                val notificationBuilderProvider = singletonComponent.soundNotificationBuilderProvider
                val lifecycleTracker = AppModule.lifecycleTracker
                // The notification builder comes from soundNotificationBuilderProvider at
                // construction time.
                return SoundServiceController(context, notificationBuilderProvider.get(), lifecycleTracker) as T
            }
            7 -> {
                val context = AppModule.context
                // Each builder gets its own NotificationManagerCompat.
                val notificationManager = NotificationManagerCompat.from(AppModule.context)
                return SoundNotificationBuilder(context, notificationManager) as T
            }
            8 -> {
                val timerProvider = singletonComponent.timerHelperProvider
                val recorder = SoundRecorder(timerProvider.get())
                val fileStore = SingletonComponentImpl.localFileStore()
                // This gets a new formatter rather than the shared AppModule.timeFormatter that
                // id 5 uses.
                val timeFormatter = TimeFormatter()
                // The data store provider is called three times in this branch, once each for
                // SoundTaskHolder, AdSession and SoundManagerStateHandler.
                val taskHolder = SoundTaskHolder(fileStore, timeFormatter, singletonComponent.dataStoreProvider.get())
                val dataSource = AdSession(singletonComponent.dataStoreProvider.get())
                return SoundManagerStateHandler(recorder, taskHolder, dataSource, singletonComponent.dataStoreProvider.get()) as T
            }
            9 -> {
                val dataStoreProvider = singletonComponent.dataStoreProvider
                // TimerHelper depends only on the data store.
                return TimerHelper(dataStoreProvider.get()) as T
            }
            10 -> return AverageReadingManager() as T
            11 -> {
                val context = AppModule.context
                val dataStoreProvider = singletonComponent.dataStoreProvider
                return IntensityColorScale(context, dataStoreProvider.get()) as T
            }
            12 -> {
                val context = AppModule.context
                // WearConnectivityImpl.instance must already be set. If it is not,
                // IllegalArgumentException is thrown before any of this branch's providers are
                // called.
                val wearConnectivity = WearConnectivityImpl.instance
                        ?: throw IllegalArgumentException("Required value was null.")
                val soundManagerProvider = singletonComponent.soundManagerStateHandlerProvider
                val lifecycleTracker = AppModule.lifecycleTracker
                val dataStoreProvider = singletonComponent.dataStoreProvider
                // The sound state handler and the data store are both fetched from
                // singletonComponent providers during this call.
                return WearSoundSender(context, wearConnectivity, soundManagerProvider.get(), lifecycleTracker, dataStoreProvider.get()) as T
            }
            else -> throw AssertionError(id)
        }
    }

}
