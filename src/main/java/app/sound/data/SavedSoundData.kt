/*
 * Holds one saved sound session: id, start and end instants, runtime, average, max and min levels,
 * optional local and cloud file names, and a synced flag. Instants and durations parcel through
 * the custom parcelers.
 */
package app.sound.data

import android.os.Parcelable
import kotlinx.datetime.Instant
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import kotlin.time.Duration

@Parcelize
@TypeParceler<Instant, InstantParceler>()
@TypeParceler<Duration, DurationParceler>()
data class SavedSoundData(
    val id: String,
    override val startDate: Instant,
    override val runtime: Duration,
    override val average: Double,
    override val max: Double,
    override val min: Double,
    override val endDate: Instant,
    val localFileName: String?,
    val cloudFileName: String?,
    val synced: Boolean
) : SoundData, Parcelable
