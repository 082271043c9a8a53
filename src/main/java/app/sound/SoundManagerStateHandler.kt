package app.sound

import app.halo.sound.SoundTaskHolder
import app.sound.data.NewSoundData
import app.sound.data.SoundReading
import app.impact.SoundCommands
import datastore.AppDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import session.AdSession
import settings.intervalToDuration
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class SoundManagerStateHandler(
    val recorder: SoundRecorder,
    val fileStore: SoundTaskHolder,
    val sessionStore: AdSession,
    private val dataStore: AppDataStore
) {
    var initialized = false
    var loading = false
    var running = false
    var soundData: NewSoundData? = null
    var pendingReading: Pair<Double, Instant>? = null

    val listeners: MutableSet<SoundListener> = SoundCommands.newSet()

    // Twice the update interval, but never less than 750 ms.
    private fun computeDelay(): Duration {
        val updateInterval = intervalToDuration(dataStore.getUpdateInterval())
        return max(updateInterval.inWholeMilliseconds * 2, 750L).milliseconds
    }

    private fun notifyListeners() {
        listeners.forEach { it.onStateChanged(state) }
    }

    val state: SoundState get() {
        // With no sound data loaded, the state is IdleState whatever the flags say.
        val localSoundData = soundData ?: return IdleState
        return when {
            running -> RunningState(localSoundData)
            else -> PausedState(localSoundData)
        }
    }


    /**
     * Starts the recorder and switches to running, creating new sound data
     * from [pendingReading] when none was loaded.
     *
     * Requires [initialize] called before.
     */
    suspend fun start() {
        // loading stays set across the delay below, so a second call made meanwhile returns here.
        if (loading || !initialized) return
        if (running) return

        if (!recorder.startSession(this)) {
            return
        }

        soundData?.let { localData ->
            loading = true
            val fileName = localData.localFileName

            when {
                // The list held in tertiary is reused only for the same file name; otherwise an
                // empty list is keyed to this file.
                (fileStore.tertiary as Pair<*, *>?)?.first != fileName -> {
                    val lastSoundData = ArrayList<SoundReading>()
                    fileStore.tertiary = fileName to lastSoundData
                }
            }

            delay(computeDelay().inWholeMilliseconds)
            loading = false
            running = true
            notifyListeners()
        } ?: run {
            loading = true
            delay(computeDelay().inWholeMilliseconds)

            // Without a file name or a pending reading, the recorder is stopped and the handler
            // stays paused.
            val newFileName = fileStore.startNewFile()
            val recording = pendingReading

            if (newFileName == null || recording == null) {
                recorder.stopRecording()
                pendingReading = null
                loading = false
                return
            }

            val (db, time) = recording
            val list = ArrayList<SoundReading>()
            val data = NewSoundData(
                startDate = time,
                averageSum = 0.0,
                averageCount = 0,
                max = 0.0,
                min = 0.0,
                localFileName = newFileName,
                lastDataList = list
            )
            // The pending reading seeds the new data with a zero duration.
            val reading = SoundReading(db, time, Duration.ZERO)
            data.addEntry(reading, Int.MAX_VALUE)
            soundData = data
            loading = false
            running = true
            notifyListeners()
        }
    }

    /**
     * Loads the saved state and resumes recording when it was saved as running.
     */
    suspend fun initialize() {
        if (initialized || loading) return
        // initialized and loading are set before suspending, so overlapping calls return early.
        initialized = true
        loading = true

        // These locals shadow the fields; only soundData is copied back.
        val (
            soundData,
            running
        ) = withContext(Dispatchers.IO) { loadState(sessionStore) }

        this.soundData = soundData
        loading = false

        // The loaded flag decides here; pause() acts only when the field shows recording running.
        if (!running) return pause()
        loadAndStart()
    }

    /**
     * Creates a snapshot of the current state.
     */
    suspend fun snapshotSoundData(): NewSoundData? {
        if (!initialized) return null

        val currentSound = soundData
        when (currentSound) {
            null -> return null
            else -> {
                val newFileName = fileStore.startNewFile() ?: return null

                // The list is copied so the returned data and the new data don't share one list.
                val list = ArrayList(currentSound.lastDataList)
                soundData = NewSoundData(
                    startDate = currentSound.startDate,
                    averageSum = currentSound.averageSum,
                    averageCount = currentSound.averageCount,
                    max = currentSound.max,
                    min = currentSound.min,
                    localFileName = newFileName,
                    lastDataList = list
                )
                // The previous data is returned while the handler continues with a copy under the
                // new file name.
                return currentSound
            }
        }
    }

    /**
     * Loads the state and starts recording.
     * Returns whether recording is running or still starting.
     */
    suspend fun loadAndStart(): Boolean {
        initialize()
        start()

        return when (state) {
            is RunningState -> true
            else -> loading
        }
    }

    /**
     * Stops sound recording and notifies listeners.
     */
    fun pause() {
        // Skipped while loading, so a start in progress is not torn down.
        if (loading) return
        if (!initialized) return

        if (running) {
            recorder.stopRecording()
            pendingReading = null
            running = false
            notifyListeners()
        }

    }

    /**
     * Takes a reading of [db] at [time]. It is kept as the pending reading that seeds a new
     * measurement; while running, it is also added to the measurement and its file, and the
     * listeners get the updated data.
     */
    fun addReading(db: Double, time: Instant) {
        pendingReading = db to time
        val data = soundData ?: return
        if (!running) return
        val reading = SoundReading(db, time, time - data.startDate)
        data.addEntry(reading, MAX_KEPT_READINGS)
        fileStore.saveAndCache(reading)
        listeners.forEach { it.onNewReading(data) }
    }

    /**
     * Drops the measurement: stops the recorder, writes and closes its file, and goes idle.
     */
    fun resetLevels() {
        if (loading || !initialized) return
        recorder.stopRecording()
        fileStore.flushReadings()
        fileStore.tertiary = null
        soundData = null
        running = false
        pendingReading = null
        notifyListeners()
    }

    /** The saved session, or no data and not running when none was saved or it can't be read. */
    private fun loadState(source: AdSession): SoundSessionState {
        val json = source.read() ?: return SoundSessionState(null, false)
        return runCatching { Json.decodeFromString(SoundSessionState.serializer(), json) }.getOrElse { SoundSessionState(null, false) }
    }

    companion object {
        /** How many of the latest readings the measurement keeps in memory; its file has them all. */
        const val MAX_KEPT_READINGS = 1000
    }
}
