/*
 * Tests NewSoundData: how added readings update its statistics and capped list, and that JSON and
 * Parcel round-trips keep every field. Both round-trips are judged by comparing the encoded JSON
 * text, so any lost field would show as a difference.
 */
package app.sound.data

import android.os.Parcel
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class NewSoundDataTest {
    /**
     * The non-zero nanosecond part means both round-trips must keep sub-second precision for the
     * JSON to match.
     */
    private val start = Instant.fromEpochSeconds(1_700_000_000, 5)

    /**
     * Readings 40, 60 and 50 dB with a cap of 2 give average 50, min 40 and max 60. The list keeps
     * the newest two, [60, 50], and the runtime is the last reading's 3 s, or 3000 ms.
     */
    private fun session() = NewSoundData(start, 0.0, 0, 0.0, 0.0, "a.snd", arrayListOf()).apply {
        addEntry(SoundReading(40.0, start + 1.seconds, 1.seconds), maxListCount = 2)
        addEntry(SoundReading(60.0, start + 2.seconds, 2.seconds), maxListCount = 2)
        addEntry(SoundReading(50.0, start + 3.seconds, 3.seconds), maxListCount = 2)
    }

    @Test
    fun readingsUpdateStatisticsAndKeepOnlyTheNewestInTheList() {
        val data = session()
        assertEquals(50.0, data.average, 0.0)
        assertEquals(40.0, data.min, 0.0)
        assertEquals(60.0, data.max, 0.0)
        assertEquals(listOf(60.0, 50.0), data.lastDataList.map { it.soundLevel })
        assertEquals(3000L, data.runtimeInMilliseconds)
        assertEquals(start + 3.seconds, data.endDate)
    }

    @Test
    fun sessionSurvivesJsonAndParcel() {
        val data = session()
        val json = Json.encodeToString(NewSoundDataSerializer, data)
        // Encoding the decoded copy again must give identical text.
        assertEquals(json, Json.encodeToString(NewSoundDataSerializer, Json.decodeFromString(NewSoundDataSerializer, json)))

        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote.
        parcel.setDataPosition(0)
        val copy = NewSoundData.CREATOR.createFromParcel(parcel)
        assertEquals(json, Json.encodeToString(NewSoundDataSerializer, copy))
    }
}
