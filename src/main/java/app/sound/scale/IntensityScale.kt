package app.sound.scale

import androidx.datastore.preferences.core.Preferences

/**
 * One band of an intensity scale: the levels below [upperBound] dB, called [label], with sounds of
 * that loudness as [description].
 */
data class IntensityLevel(val upperBound: Double, val label: String, val description: String = "")

/** The bands a sound level is rated in, from quiet to loud. */
class IntensityScale(val levels: List<IntensityLevel>) {

    /** The first band whose upper bound is above [level]; the loudest band above all bounds. */
    fun levelOf(level: Double): IntensityLevel = levels.firstOrNull { level < it.upperBound } ?: levels.last()
}

object ScaleResolver {

    /** Five bands, one for each colour of the intensity palette. */
    val DEFAULT = IntensityScale(
        listOf(
            IntensityLevel(30.0, "Faint", "Whisper, rustling leaves"),
            IntensityLevel(60.0, "Moderate", "Quiet office, conversation"),
            IntensityLevel(85.0, "Loud", "Busy street, vacuum cleaner"),
            IntensityLevel(110.0, "Very loud", "Motorcycle, concert"),
            IntensityLevel(Double.POSITIVE_INFINITY, "Painful", "Jet engine, siren up close")
        )
    )

    /** The scale the settings choose; there is one scale so far. */
    fun resolve(settings: Preferences): IntensityScale = DEFAULT
}
