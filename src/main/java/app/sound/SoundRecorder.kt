package app.sound

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import datastore.AppDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import logging.Logger
import timer.TimerHelper
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max

class SoundRecorder(
    private val timerHelper: TimerHelper
) : TimerHelper.Listener {
    private var audioRecord: AudioRecord? = null
    /**
     * The minimum buffer for 44.1 kHz mono 16-bit PCM is also the size of each read.
     */
    private val minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    var lastAmplitude = 0.0
    private var startAttempts: Int = 0
    var stateHandler: SoundManagerStateHandler? = null
    private val lock = Any()

    val isRecording: Boolean
        get() = audioRecord != null

    suspend fun startRecord(attempt: Int): AudioRecord {
        // Each attempt uses a different audio source; indices outside 0..2 fall back to the first.
        val audioSource: Int = when (attempt) {
            0 -> MediaRecorder.AudioSource.MIC
            1 -> MediaRecorder.AudioSource.VOICE_CALL
            2 -> MediaRecorder.AudioSource.VOICE_COMMUNICATION
            else -> MediaRecorder.AudioSource.MIC
        }
        return AudioRecord(
            audioSource,
            44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize
        ).also { record ->
            // A recorder that fails to start, or whose wait is cancelled, is released.
            try {
                record.startRecording()
                // The wait grows with the attempt: 0, 500, then 1000 ms.
                delay(500L * attempt)
            } catch (throwable: Throwable) {
                record.release()
                throw throwable
            }
        }
    }

    suspend fun startWithRetries() {
        if (isRecording) return

        // Up to three attempts, stopping at the first that leaves a recorder set.
        for (attempt in 0..2) {
            if (!isRecording) {
                try {
                    audioRecord = startRecord(attempt)
                } catch (throwable: Throwable) {
                    val message = throwable.toString()
                    Logger.instance.error("halo_sound_meter", message)
                    // A failed attempt leaves no recorder, so the next attempt runs.
                    audioRecord = null
                }
            } else break
        }

    }

    suspend fun startSession(stateHandler: SoundManagerStateHandler): Boolean {
        startWithRetries()

        if (isRecording) {
            CoroutineScope(Dispatchers.IO).launch {
                // Keeps the loudest sample of each read buffer while recording.
                val buffer = ShortArray(minBufferSize)
                while (isRecording && isActive) {
                    val readCount = audioRecord?.read(buffer, 0, minBufferSize) ?: 0
                    // Negative results are error codes from read, after which it reads nothing
                    // more, so the loop ends; zero is skipped without updating the amplitude.
                    if (readCount < 0) break
                    if (readCount <= 0) continue

                    // Only the first readCount samples hold data from this read.
                    val maxAmp = buffer.take(readCount).maxOf { abs(it.toInt()) }

                    synchronized(lock) {
                        lastAmplitude = maxAmp.toDouble()
                    }
                }
            }
            this.stateHandler = stateHandler
            timerHelper.listeners.add(this)
            timerHelper.start()
        }
        return isRecording
    }

    fun stopRecording() {
        if (!isRecording) return

        val toStop = audioRecord
        // Clearing the field first ends the read loop, which checks isRecording.
        audioRecord = null

        // Failures from stop or release are ignored so the handler and timer listener are still
        // cleared.
        runCatching {
            toStop?.stop()
            toStop?.release()
        }
        this.stateHandler = null
        timerHelper.listeners.remove(this)
    }

    /**
     * Turns the peak of the latest buffer into a level, 20·log10(peak) dB but never below 0, adds
     * the calibration offset and hands it to the state handler.
     */
    override fun onTick(dataStore: AppDataStore) {
        val amplitude = synchronized(lock) { lastAmplitude }
        val level = max(0.0, 20 * log10(amplitude)) + dataStore.getCalibration()
        stateHandler?.addReading(level, Clock.System.now())
    }
}
