/*
 * Holds one premium feature as a non-blank title and description plus an Icon, and passes it
 * between Android components as a Parcelable. writeToParcel writes the title, then the
 * description, then the icon's int, and CREATOR reads them back in that same order, so both sides
 * must change together. The init checks run again on every unparcel, so a bad parcel throws
 * instead of yielding a Feature. equals and hashCode use all three fields.
 */
package app.premium

import android.os.Parcel
import android.os.Parcelable

class Feature(
    val title: String,
    val description: String,
    val icon: Icon
): Parcelable {

    init {
        // Blank means empty or only whitespace, so a title of " " throws IllegalArgumentException.
        require(!title.isBlank()) { "title cannot be blank" }
        require(!description.isBlank()) { "description cannot be blank" }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        icon.writeToParcel(dest, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Feature) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }

    override fun toString(): String {
        return "MFeature(title=$title, description=$description, icon=$icon)"
    }

    companion object CREATOR : Parcelable.Creator<Feature> {
        override fun createFromParcel(parcel: Parcel): Feature {
            return Feature(
                parcel.readString()!!,
                parcel.readString()!!,
                Icon.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Feature?> {
            return arrayOfNulls(size)
        }
    }
}
