/*
 * Runs sound measurement as a foreground LifecycleService: as a SoundListener it receives state
 * changes and readings, drives auto-save from each reading, forwards readings to the wear sender
 * and keeps rolling per-second and per-minute averages. onCreate injects the Hilt fields by hand
 * and registers the service with the sound manager, the wear sender and a low battery receiver.
 * onStartCommand either stops the service or, for the "start" action, registers the notification
 * action receiver, posts the notification and enters the foreground. onDestroy saves the session,
 * resets the sound manager, launches a stop for an auto-save recording in progress and undoes
 * those registrations.
 */
package com.quanoria.android.apps.soundmeter.ui.service

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.battery.LowBatteryReceiver
import format.TimeFormatter
import app.soundmeter.di.ServiceComponentImpl
import app.soundmeter.di.SingletonComponentImpl
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import util.AppModule
import app.fragments.LocalFileStore
import app.grouping.AverageReadingManager
import javax.inject.Inject
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.lifecycle.AppLifecycleTracker
import app.lifecycle.SoundServiceCollector
import logging.Logger
import app.halo.sound.SoundTaskHolder
import app.soundmeter.service.SoundServiceController
import app.sound.AutoSaveJob
import app.sound.RunningState
import app.sound.SoundAutoSaveManager
import app.sound.SoundRefresher
import app.sound.SoundStopper
import app.sound.SoundListener
import app.sound.SoundManagerStateHandler
import app.sound.SoundSessionState
import app.sound.SoundState
import app.sound.data.NewSoundData
import app.talvilio.ServiceAction
import app.talvilio.saveMeasurementCoroutine
import app.talvilio.startOnResumeCoroutine
import app.talvilio.startRecordingCoroutine
import storage.AutoSaveThreshold
import app.storage.CleanFilesJob
import app.soundmeter.service.NotificationActions
import app.support.CommonHelpers
import session.AdSession
import sync.SoundDataManager
import wear.WearSoundSender

/**
 * injectFields reads its singleton component through generatedComponent from
 * GeneratedComponentManager.
 */
class SoundService : LifecycleService(), SoundListener, NotificationActions, GeneratedComponentManager<Any> {

    init {
        // Launched at construction; lifecycleScope cancels the collection when the service is
        // destroyed.
        lifecycleScope.launch { SoundServiceCollector(this@SoundService).collect() }
    }

    /**
     * Volatile so the double-checked lock in generatedComponent sees a manager created on another
     * thread.
     */
    @Volatile
    private var componentManager: ServiceComponentManager? = null

    @Inject
    lateinit var dataManager: SoundDataManager

    @Inject
    lateinit var soundManager: SoundManagerStateHandler

    @Inject
    lateinit var lifecycleManager: AppLifecycleTracker

    @Inject
    lateinit var soundAutoSaveManager: SoundAutoSaveManager

    @Inject
    lateinit var wearManager: WearSoundSender

    @Inject
    lateinit var fileManager: LocalFileStore

    @Inject
    lateinit var soundServiceHelper: SoundServiceController

    @Inject
    lateinit var averageReadingManager: AverageReadingManager

    private val lock = Any()
    /**
     * Guards injectFields so the fields are assigned only once.
     */
    private var initialized = false

    // Stops the service on low battery; it is registered while the service lives.
    private val lowBatteryReceiver = LowBatteryReceiver()


    override fun onStateChanged(state: SoundState) {
        lifecycleScope.launch { startRecordingCoroutine(state, this@SoundService) }
    }

    /**
     * Auto-save only runs when it is not busy. A null threshold means auto-save is off.
     */
    override fun onNewReading(soundData: NewSoundData) {
        val autoSave = soundAutoSaveManager
        // A busy auto-save manager skips the whole auto-save step for this reading; wear sending
        // and averaging below still run.
        if (!autoSave.isBusy) {
            val threshold = AutoSaveThreshold.of(autoSave.settingsStore.current())
            val taskHolder = autoSave.taskHolder
            if (threshold == null) {
                // Auto-save is switched off: drop the recording in progress
                if (autoSave.item != null) {
                    autoSave.item = null
                    autoSave.timeOffset = null
                    taskHolder.flushReadings()
                    taskHolder.tertiary = null
                }
            } else {
                var reading = soundData.latestEntry
                val offset = autoSave.timeOffset
                // With an offset set, the runtime is shifted back by it in a copy, so soundData
                // itself is unchanged and the averages below still use the unshifted runtime.
                if (offset != null) {
                    reading = reading.copy(runtime = reading.runtime - offset)
                }
                // Strictly greater: a reading equal to the threshold counts as quiet.
                val isLoud = reading.soundLevel > threshold
                val item = autoSave.item
                val scope = autoSave.scope
                if (isLoud) {
                    if (item != null) {
                        taskHolder.saveAndCache(reading)
                        item.addEntry(reading, Int.MAX_VALUE)
                        // Together with the next line this sets saveThreshold to
                        // max(saveThreshold, size + bufferSize() / 2). Example: bufferSize 20,
                        // saveThreshold 30 and 25 entries give extra 10 - 5 = 5 and a threshold of
                        // 35; with 15 entries extra is -5, clamped to 0, and the threshold stays
                        // 30.
                        val extra = autoSave.bufferSize() / 2 - (autoSave.saveThreshold - item.lastDataList.size)
                        autoSave.saveThreshold = max(0, extra) + autoSave.saveThreshold
                        if (item.lastDataList.size > autoSave.saveThreshold) {
                            val current = autoSave.item
                            if (current != null) {
                                scope.launch(block = AutoSaveJob(autoSave, SoundStopper(autoSave, current)::stop))
                            }
                        }
                    } else {
                        // A loud reading with no recording in progress starts one through
                        // SoundRefresher, in an AutoSaveJob on the auto-save scope.
                        scope.launch(block = AutoSaveJob(autoSave, SoundRefresher(autoSave, soundData)::refresh))
                    }
                } else if (item != null) {
                    taskHolder.saveAndCache(reading)
                    item.addEntry(reading, Int.MAX_VALUE)
                    if (item.lastDataList.size > autoSave.saveThreshold) {
                        val current = autoSave.item
                        if (current != null) {
                            scope.launch(block = AutoSaveJob(autoSave, SoundStopper(autoSave, current)::stop))
                        }
                    }
                }
            }
        }
        // Sent for every reading, whether or not auto-save ran.
        wearManager.sendSoundData(soundData)

        val averages = averageReadingManager
        val latestReading = soundData.latestEntry
        val time = latestReading.runtime
        // Readings are grouped by whole seconds and whole minutes of runtime: 125.7 s gives second
        // key 125 and minute key 2. Only non-null results of add are stored.
        val seconds = time.toLong(DurationUnit.SECONDS)
        val decibels = latestReading.soundLevel
        val secondAverage = averages.secondAverager.add(seconds, decibels)
        val minutes = time.toLong(DurationUnit.MINUTES)
        val minuteAverage = averages.minuteAverager.add(minutes, decibels)
        if (secondAverage != null) {
            val secondAverages = averages.secondAverages
            secondAverages.add(secondAverage)
            // The second list keeps at most 14400 entries and the minute list 5760; past that the
            // oldest entry is removed.
            if (secondAverages.size > 14400) {
                secondAverages.removeAt(0)
            }
        }
        if (minuteAverage != null) {
            val minuteAverages = averages.minuteAverages
            minuteAverages.add(minuteAverage)
            if (minuteAverages.size > 5760) {
                minuteAverages.removeAt(0)
            }
        }
    }

    // Deletes stored sound files that are no longer referenced
    suspend fun deleteUnusedFiles() {
        // A file counts as used when a stored row, the current session's sound data or the
        // auto-save item names it; rows without a file name add nothing.
        val usedFiles = buildSet {
            addAll(dataManager.dao.getAll().mapNotNull { data -> data.localFileName })
            soundManager.state.soundData?.localFileName?.let { add(it) }
            soundAutoSaveManager.item?.localFileName?.let { add(it) }
        }

        val fileManager = fileManager
        // The file scan and deletion run on the IO dispatcher, after the set is complete.
        withContext(Dispatchers.IO) { CleanFilesJob(fileManager, usedFiles).run() }
    }

    fun logState(state: Lifecycle.State) {
        val message = "Service $this state changed to $state"
        Logger.instance.debug("halo_lifecycle_lib", message)
    }

    override fun onCreate() {
        // injectFields has to come first: it assigns every field used below and calls
        // super.onCreate through onCreateBase.
        injectFields()
        soundManager.listeners.add(this)
        wearManager.listener = this
        lowBatteryReceiver.soundServiceHelper = soundServiceHelper
        // ACTION_BATTERY_LOW reaches no manifest receiver from API 26 on, so it is registered here.
        ContextCompat.registerReceiver(this, lowBatteryReceiver, IntentFilter(Intent.ACTION_BATTERY_LOW), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        wearManager.listener = null
        val manager = soundManager
        // The session is written before the fields below are reset, so it carries the sound data
        // and running flag as they were; nothing is written when the manager was never
        // initialized.
        if (manager.initialized) {
            // initialize() resumes the session when its saved running flag is true.
            val session = SoundSessionState(manager.soundData, manager.running)
            val sessionStore = manager.sessionStore
            val json = Json.encodeToString(SoundSessionState.serializer(), session)
            sessionStore.dataStore.mutate { it[AdSession.SESSION_KEY] = json }
        }
        val taskHolder = manager.fileStore
        taskHolder.flushReadings()
        taskHolder.tertiary = null
        manager.recorder.stopRecording()
        manager.soundData = null
        manager.running = false
        manager.loading = false
        manager.pendingReading = null
        manager.initialized = false

        val autoSave = soundAutoSaveManager
        val item = autoSave.item
        // A recording still in progress is stopped on the auto-save manager's scope, not on
        // lifecycleScope, which is cancelled as the service is destroyed.
        if (item != null) {
            autoSave.scope.launch(block = AutoSaveJob(autoSave, SoundStopper(autoSave, item)::stop))
        }

        val notificationBuilder = soundServiceHelper.notificationBuilder
        notificationBuilder.service = null
        // The notification receiver is registered only by a "start" command, so unregistering can
        // throw IllegalArgumentException; runCatching swallows that.
        runCatching {
            notificationBuilder.context.unregisterReceiver(notificationBuilder.receiver)
        }
        soundManager.listeners.remove(this)
        unregisterReceiver(lowBatteryReceiver)
        // super.onDestroy runs last, after every listener and receiver is removed.
        onDestroyBase()
    }

    /**
     * Running pauses; anything else starts. Without RECORD_AUDIO permission and with a
     * MainActivity in front, the start is handed to startOnResumeCoroutine in that activity's
     * scope; with no MainActivity it starts straight away.
     */
    override fun toggleRecording() {
        if (soundManager.state is RunningState) {
            soundManager.pause()
        } else {
            val startRecording = ServiceAction(0, this)
            if (CommonHelpers.isPermissionGranted("android.permission.RECORD_AUDIO")) {
                startRecording()
            } else {
                val activity = lifecycleManager.currentFragmentActivity as? MainActivity
                if (activity == null) {
                    startRecording()
                } else {
                    activity.lifecycleScope.launch { startOnResumeCoroutine(this@SoundService, activity, startRecording) }
                }
            }
        }
    }

    override fun saveMeasurement() {
        lifecycleScope.launch { saveMeasurementCoroutine(this@SoundService) }
    }

    override fun closeService() {
        soundServiceHelper.scheduleStop()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        super.onStartCommand(intent, flags, startId)
        val helper = soundServiceHelper
        val state = soundManager.state

        // Any action other than "start", a null intent included, as a sticky restart delivers,
        // leaves the foreground and stops the service with START_NOT_STICKY.
        val isStartCommand = intent?.action == "start"
        if (!isStartCommand) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // STOP_FOREGROUND_REMOVE also removes the notification; before API 24 the boolean
                // form does the same.
                stopForeground(Service.STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
            stopSelf()
            return Service.START_NOT_STICKY
        }


        val builder = helper.notificationBuilder
        builder.service = this
        val intentFilter = IntentFilter().also {
            it.addAction("SoundMeterStopServiceAction")
            it.addAction("SoundMeterSaveMeasurementsActionKey")
            it.addAction("SoundMeterToggleStateAction")
        }
        // RECEIVER_NOT_EXPORTED keeps the three notification action broadcasts from being
        // delivered by other apps.
        ContextCompat.registerReceiver(builder.context, builder.receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val notificationChannel = NotificationChannelCompat.Builder(
            "SoundMeterNotificationId",
            NotificationManagerCompat.IMPORTANCE_LOW
        )
            .setName(builder.context.getString(R.string.app_name))
            .build()
        // Creating a channel whose id already exists adds no second channel, so repeated start
        // commands leave a single one.
        builder.notificationManager.createNotificationChannel(notificationChannel)

        val notification = builder.buildNotification(state)

        // From API 33 posting needs POST_NOTIFICATIONS, so notify is skipped without it;
        // startForeground below still uses the notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(builder.context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            builder.notificationManager.notify(3673, notification)
        }

        // The special-use type applies only from API 34; on API 29 to 33 the three-argument call
        // receives 0.
        val type: Int = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            0
        } else {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        }

        when {
            // The two branches make the same call; the three-argument startForeground exists from
            // API 29, older versions use the two-argument form, always with the same id as notify.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                startForeground(3673, notification, type)
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                startForeground(3673, notification, type)
            }

            else -> {
                startForeground(3673, notification)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY
    }

    override fun generatedComponent(): Any {
        // Double-checked locking: the unsynchronised check skips the lock once the manager exists,
        // and the second check inside stops two threads creating two managers.
        if (this.componentManager == null) {
            synchronized(this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = ServiceComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    // Hilt field injection, followed by the base onCreate
    fun injectFields() {
        if (!this.initialized) {
            this.initialized = true
            // Assumes the generated component is a ServiceComponentImpl; the field values come
            // from its singleton component.
            val component = (generatedComponent() as ServiceComponentImpl).singletonComponent

            dataManager = component.soundDataManagerProvider.get()
            soundManager = component.soundManagerStateHandlerProvider.get()
            lifecycleManager = AppModule.lifecycleTracker
            // Built here by constructor rather than taken from a provider, so each service gets
            // its own auto-save manager and SoundTaskHolder.
            soundAutoSaveManager =
                SoundAutoSaveManager(component.dataStoreProvider.get(),
                    SoundTaskHolder(SingletonComponentImpl.localFileStore(),
                        TimeFormatter(),
                        component.dataStoreProvider.get()),
                    component.soundDataManagerProvider.get())
            wearManager = component.wearSoundSenderProvider.get()
            fileManager = SingletonComponentImpl.localFileStore()
            soundServiceHelper = component.soundServiceControllerProvider.get()
            averageReadingManager = component.averageReadingManagerProvider.get()
        }
        // Runs on every call, even when the fields were already set.
        onCreateBase()
    }

    fun onCreateBase() {
        super.onCreate()
        val tracker = AppLifecycleTracker.instance
        if (tracker != null) {
            tracker.runningServices.add(this)
        }
    }

    fun onDestroyBase() {
        super.onDestroy()
        logState(Lifecycle.State.DESTROYED)
    }

}
