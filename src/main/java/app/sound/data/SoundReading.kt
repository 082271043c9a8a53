/*
 * Holds one sound level sample with its read time and runtime; it parcels through the custom
 * parcelers and serializes through SoundReadingSerializer.
 */
package app.sound.data

import android.os.Parcelable
import kotlinx.datetime.Instant
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import kotlinx.serialization.Serializable
import kotlin.time.Duration

@Parcelize
@TypeParceler<Instant, InstantParceler>()
@TypeParceler<Duration, DurationParceler>()
@Serializable(SoundReadingSerializer::class)
data class SoundReading(
    val soundLevel: Double,
    val readDate: Instant,
    val runtime: Duration
) : Parcelable
