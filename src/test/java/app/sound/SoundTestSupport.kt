package app.sound

import android.os.Looper
import app.fragments.LocalFileStore
import app.halo.sound.SoundTaskHolder
import datastore.AppDataStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import session.AdSession
import timer.TimerHelper
import java.util.concurrent.TimeUnit

/** A fresh settings store for one test. */
fun testStore(): AppDataStore {
    val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("sound_test", 0)
    preferences.edit().clear().commit()
    return AppDataStore(preferences, "sound_test")
}

/** Lets every AudioRecord read buffers whose loudest sample is [peak]. */
fun recordSamples(peak: Short) {
    ShadowAudioRecord.setSourceProvider {
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                Thread.sleep(5)
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (if (i % 2 == 0) peak / 2 else -peak).toShort()
                return sizeInShorts
            }
        }
    }
}

/** Runs the main looper through [millis] of virtual time, giving the audio thread real time too. */
fun idleMain(millis: Long) {
    repeat((millis / 50).toInt()) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
    }
}

/** A sound manager as DI builds it, on [store]. */
fun testHandler(store: AppDataStore, recorder: SoundRecorder = SoundRecorder(TimerHelper(store))) = SoundManagerStateHandler(
    recorder,
    SoundTaskHolder(LocalFileStore(RuntimeEnvironment.getApplication()), null, store),
    AdSession(store),
    store
)
