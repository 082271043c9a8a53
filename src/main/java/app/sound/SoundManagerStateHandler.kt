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
    val dataSource: AdSession,
    private val dataStore: AppDataStore
) {
    var started = false
    var loading = false
    var stopped = false
    var soundData: NewSoundData? = null
    var pendingRecording: Pair<Double, Instant>? = null

    val listeners: MutableSet<SoundListener> = SoundCommands.newSet()

    // Twice the update interval, but never less than 750 ms.
    private fun computeDelay(): Duration {
        val trialDuration = intervalToDuration(dataStore.getUpdateInterval())
        return max(trialDuration.inWholeMilliseconds * 2, 750L).milliseconds
    }

    private fun notifyListeners() {
        listeners.forEach { it.onStateChanged(state) }
    }

    val state: SoundState get() {
        // With no sound data loaded, the state is IdleState whatever the flags say.
        val localSoundData = soundData ?: return IdleState
        // The stopped flag is true while recording runs, so true maps to RunningState.
        val running = stopped
        return when {
            running -> RunningState(localSoundData)
            else -> PausedState(localSoundData)
        }
    }


    /**
     * Starts the recorder and switches to running, creating new sound data
     * from [pendingRecording] when none was loaded.
     *
     * Requires [initialize] called before.
     */
    suspend fun restoreState() {
        // loading stays set across the delay below, so a second call made meanwhile returns here.
        if (loading || !started) return
        if (stopped) return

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
            stopped = true
            notifyListeners()
        } ?: run {
            loading = true
            delay(computeDelay().inWholeMilliseconds)

            // Without a file name or a pending reading, the recorder is stopped and the handler
            // stays paused.
            val newFileName = fileStore.uploadSoundData()
            val recording = pendingRecording

            if (newFileName == null || recording == null) {
                recorder.stopRecording()
                pendingRecording = null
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
            stopped = true
            notifyListeners()
        }
    }

    /**
     * Loads the saved state and resumes recording when it was saved as running.
     */
    suspend fun initialize() {
        if (started || loading) return
        // started and loading are set before suspending, so overlapping calls return early.
        started = true
        loading = true

        // These locals shadow the fields; only soundData is copied back.
        val (
            soundData,
            stopped
        ) = withContext(Dispatchers.IO) { loadState(dataSource) }

        this.soundData = soundData
        loading = false

        // The loaded flag decides here; finish() acts only when the field shows recording running.
        if (!stopped) return finish()
        hasActiveSession()
    }

    /**
     * Creates a snapshot of the current state.
     */
    suspend fun snapshotSoundData(): NewSoundData? {
        if (!started) return null

        val currentSound = soundData
        when (currentSound) {
            null -> return null
            else -> {
                val newFileName = fileStore.uploadSoundData() ?: return null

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
    suspend fun hasActiveSession(): Boolean {
        initialize()
        restoreState()

        return when (state) {
            is RunningState -> true
            else -> loading
        }
    }

    /**
     * Stops sound recording and notifies listeners.
     */
    fun finish() {
        // Skipped while loading, so a start in progress is not torn down.
        if (loading) return
        if (!started) return

        if (stopped) {
            recorder.stopRecording()
            pendingRecording = null
            stopped = false
            notifyListeners()
        }

    }

    /**
     * Takes a reading of [db] at [time]. It is kept as the pending reading that seeds a new
     * measurement; while running, it is also added to the measurement and its file, and the
     * listeners get the updated data.
     */
    fun addReading(db: Double, time: Instant) {
        pendingRecording = db to time
        val data = soundData ?: return
        if (!stopped) return
        val reading = SoundReading(db, time, time - data.startDate)
        data.addEntry(reading, MAX_KEPT_READINGS)
        fileStore.saveAndCache(reading)
        listeners.forEach { it.onNewReading(data) }
    }

    /**
     * Drops the measurement: stops the recorder, writes and closes its file, and goes idle.
     */
    fun resetLevels() {
        if (loading || !started) return
        recorder.stopRecording()
        fileStore.flushReadings()
        fileStore.tertiary = null
        soundData = null
        stopped = false
        pendingRecording = null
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
