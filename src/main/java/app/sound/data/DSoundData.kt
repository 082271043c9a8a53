/*
 * Measurement record with an id, Long times, optional file names and a synced flag.
 */
package app.sound.data

data class DSoundData(
	val id: String,
	val startDate: Long,
	val runtime: Long,
	val endDate: Long,
	val average: Double,
	val max: Double,
	val min: Double,
	val localFileName: String?,
	val cloudFileName: String?,
	val synced: Boolean
)
