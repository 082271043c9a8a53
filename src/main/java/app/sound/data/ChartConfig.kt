/*
 * Parcelable chart setting whose one flag selects the visible value range; the flag goes into a
 * parcel as 1 or 0.
 */
package app.sound.data

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableCreators

data class ChartConfig(val chartZoomed: Boolean) : Parcelable {
	/**
	 * Zoomed gives the middle band 25–75; unzoomed gives the full range 0–100.
	 */
	fun getZoomRange(): Pair<Double, Double> =
		if (chartZoomed) (25.0 to 75.0) else (0.0 to 100.0)

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(if (chartZoomed) 1 else 0)
	}

	companion object {
		@Suppress("UNCHECKED_CAST")
		@JvmField
		val CREATOR: Parcelable.Creator<ChartConfig> = ParcelableCreators(2) as Parcelable.Creator<ChartConfig>
	}
}
