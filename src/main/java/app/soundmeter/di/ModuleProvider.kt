package app.soundmeter.di

import A1.BodyCallAdapter
import A1.FileAdapter
import B3.DataStoreProvider
import U7.SoundLocalDataSource
import Y3.SoundExecutor
import Y3.SyncManager
import Y4.SoundTaskHolder
import androidx.room.Room
import b4.SoundDao
import app.migration.SoundMigration
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import d4.ColorUtils
import f4.ConfigRepository
import javax.inject.Provider
import app.soundmeter.service.SoundNotificationBuilder
import app.soundmeter.service.SoundServiceController
import app.sound.SoundManagerStateHandler
import app.sound.SoundRecorder
import n4.AppSoundRepository
import app.chart.IntensityColorScale
import wear.WearSoundSender
import s1.AppWorkManager
import T6.ActionCallback
import X3.GroupingHelper
import C4.WearConnectivityImpl
import D3.RemoteConfigCompanion
import S2.SchedulerHolder
import U.NotificationHelper
import W3.SyncCoordinator

/**
 * Provider for the bindings of [ActivityComponentImpl]; [id] selects which binding is created.
 */
class ModuleProvider<T>(private val module: ActivityComponentImpl, private val id: Int) : Provider<T> {

    /**
     * The result is an unchecked cast, so an id paired with the wrong T fails only where the value
     * is used. Ids outside 0–12 throw AssertionError.
     */
    override fun get(): T {
        when (id) {
            0 -> return LazyModuleFactory(this) as T
            1 -> {
                val context = ColorUtils.context
                // Reusing the shared database keeps repeated requests from opening a second Room
                // instance on the same file.
                val database = SoundDatabase.instance
                val dao: SoundDao?
                if (database != null) {
                    dao = database.soundDao()
                } else {
                    // First use: build the database and keep it as the shared instance
                    val builder = Room.databaseBuilder(context.applicationContext, SoundDatabase::class.java, "sound_meter_db")
                    // Both migrations must stay registered. Without a migration path, Room fails
                    // when opening a database written with an older schema.
                    builder.addMigrations(SoundMigration.firstMigration, SoundMigration.secondMigration)
                    val created = builder.build()
                    // Stored before the DAO is taken, so later requests take the reuse branch.
                    SoundDatabase.instance = created
                    dao = created.soundDao()
                }
                // A null DAO is rejected rather than passed into SoundLocalDataSource.
                if (dao == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return SoundExecutor(SoundLocalDataSource(dao),
                    BodyCallAdapter(ColorUtils.executor),
                    ActivityComponentImpl.localFileStore(),
                    ColorUtils.actionCallback
                ) as T
            }
            2 -> {
                val lifecycleTracker = ColorUtils.lifecycleTracker
                val soundDataManager = module.soundDataManagerProvider.get()
                val appWorkManager = AppWorkManager.getInstance(ColorUtils.context)
                val executor = ColorUtils.executor
                // SchedulerHolder.scheduler must be set before id 2 is requested, or this throws
                // IllegalArgumentException.
                val scheduler = SchedulerHolder.scheduler
                        ?: throw IllegalArgumentException("Required value was null.")
                return SyncManager(lifecycleTracker, soundDataManager, appWorkManager, executor, scheduler) as T
            }
            3 -> return DataStoreProvider.getDataStore(ColorUtils.context, null) as T
            4 -> {
                val remoteConfig = RemoteConfigCompanion.instance
                val provider = module.soundDataManagerProvider
                val provider2 = module.dataStoreProvider
                return ConfigRepository(remoteConfig, provider.get(), provider2.get()) as T
            }
            5 -> {
                val lifecycleTracker = ColorUtils.lifecycleTracker
                val actionCallback = ColorUtils.actionCallback
                return SyncCoordinator(lifecycleTracker, actionCallback) as T
            }
            6 -> {
                val context = ColorUtils.context
                val provider = module.soundNotificationBuilderProvider
                val lifecycleTracker = ColorUtils.lifecycleTracker
                return SoundServiceController(context, provider.get(), lifecycleTracker) as T
            }
            7 -> {
                val context = ColorUtils.context
                // Each builder gets its own NotificationHelper.
                val notificationHelper = NotificationHelper(ColorUtils.context)
                return SoundNotificationBuilder(context, notificationHelper) as T
            }
            8 -> {
                val provider = module.soundRepositoryProvider
                val recorder = SoundRecorder(provider.get())
                val fileStore = ActivityComponentImpl.localFileStore()
                // This gets a new ActionCallback rather than the shared ColorUtils.actionCallback
                // that ids 1 and 5 use.
                val actionCallback = ActionCallback(27)
                val taskHolder = SoundTaskHolder(fileStore, actionCallback, module.dataStoreProvider.get())
                val fileAdapter = FileAdapter(module.dataStoreProvider.get())
                // dataStoreProvider.get() is called three times; the three results are the same
                // object only if that provider returns a shared instance.
                return SoundManagerStateHandler(recorder, taskHolder, fileAdapter, module.dataStoreProvider.get()) as T
            }
            9 -> {
                val lifecycleTracker = ColorUtils.lifecycleTracker
                val provider = module.dataStoreProvider
                return AppSoundRepository(lifecycleTracker, provider.get()) as T
            }
            10 -> return GroupingHelper() as T
            11 -> {
                val context = ColorUtils.context
                val provider = module.dataStoreProvider
                return IntensityColorScale(context, provider.get()) as T
            }
            12 -> {
                val context = ColorUtils.context
                val wearConnectivity = WearConnectivityImpl.instance
                        ?: throw IllegalArgumentException("Required value was null.")
                val provider = module.soundManagerStateHandlerProvider
                val lifecycleTracker = ColorUtils.lifecycleTracker
                val provider2 = module.dataStoreProvider
                return WearSoundSender(context, wearConnectivity, provider.get(), lifecycleTracker, provider2.get()) as T
            }
            else -> throw AssertionError(id)
        }
    }

}
