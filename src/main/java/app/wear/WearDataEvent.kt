package app.wear

import com.google.android.gms.wearable.DataMap

/**
 * A data item from the watch: whether its path is under "/wear", and its values.
 */
data class WearDataEvent(val isWearPath: Boolean, val data: DataMap)
