/*
 * Wraps a resource id that must resolve to a drawable in the tracked app's localized resources,
 * and parcels it as a single int.
 */
package app.premium

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.lifecycle.AppLifecycleTracker

data class Icon(
    @DrawableRes val iconId: Int
): Parcelable {

    init {
        // AppLifecycleTracker.instance must be set before any Icon is built or unparcelled, or
        // requireNotNull throws; an id the resources do not know makes getResourceTypeName throw
        // Resources.NotFoundException.
        val resourceType = requireNotNull(AppLifecycleTracker.instance).localizedContext.resources.getResourceTypeName(iconId)
        require(resourceType == "drawable") { "iconId is not drawable id" }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(iconId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
            override fun createFromParcel(parcel: Parcel): Icon {
                return Icon(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Icon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
