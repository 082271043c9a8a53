package app.sound.scale

import androidx.datastore.preferences.core.Preferences

/** One band of an intensity scale: the levels below [upperBound] dB, called [label]. */
data class IntensityLevel(val upperBound: Double, val label: String)

/** The bands a sound level is rated in, from quiet to loud. */
class IntensityScale(val levels: List<IntensityLevel>) {

    /** The first band whose upper bound is above [level]; the loudest band above all bounds. */
    fun levelOf(level: Double): IntensityLevel = levels.firstOrNull { level < it.upperBound } ?: levels.last()
}

object ScaleResolver {

    /** Five bands, one for each colour of the intensity palette. */
    val DEFAULT = IntensityScale(
        listOf(
            IntensityLevel(30.0, "Faint"),
            IntensityLevel(60.0, "Moderate"),
            IntensityLevel(85.0, "Loud"),
            IntensityLevel(110.0, "Very loud"),
            IntensityLevel(Double.POSITIVE_INFINITY, "Painful")
        )
    )

    /** The scale the settings choose; there is one scale so far. */
    fun resolve(settings: Preferences): IntensityScale = DEFAULT
}
