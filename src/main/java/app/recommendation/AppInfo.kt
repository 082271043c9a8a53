/*
 * Non-null form of a recommended app that can be written to and rebuilt from an Android Parcel.
 * The init block rejects blank text fields and any rating outside 1 to 5, so every instance,
 * including one read back from a parcel, passes these checks.
 */
package app.recommendation

import android.os.Parcel
import android.os.Parcelable

data class AppInfo(
  val domain: String,
  val imageUrl: String,
  val name: String,
  val description: String,
  val rating: Double?,
) : Parcelable {
  init {
    require(domain.isNotBlank()) { "Domain cannot be blank" }
    require(imageUrl.isNotBlank()) { "ImageUrl cannot be blank" }
    require(name.isNotBlank()) { "Name cannot be blank" }
    require(description.isNotBlank()) { "Description cannot be blank" }
    rating?.let { require(it in 1.0..5.0) { "Rating has to be between 1 and 5" } }
  }

  /**
   * Reads the fields in the same order that writeToParcel writes them. The int before the rating
   * is a presence flag: 0 means null, and any other value means a double follows.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      if (parcel.readInt() != 0) parcel.readDouble() else null
  )

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(domain)
    dest.writeString(imageUrl)
    dest.writeString(name)
    dest.writeString(description)
    if (rating == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(rating)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<AppInfo> = object : Parcelable.Creator<AppInfo> {
      override fun createFromParcel(parcel: Parcel): AppInfo = AppInfo(parcel)

      override fun newArray(size: Int): Array<AppInfo?> = arrayOfNulls(size)
    }
  }
}
