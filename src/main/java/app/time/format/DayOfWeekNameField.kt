/*
 * Wraps the weekday names as a named-value field over the day-of-week accessor, with equality and
 * hashing based only on those names.
 */
package app.time.format

import formatstructure.NamedValuesField

class DayOfWeekNameField(
    val names: DayOfWeekNames
) : NamedValuesField(
    DateFieldAccessors.dayOfWeek,
    names.names,
    "dayOfWeekName"
) {
    override fun equals(other: Any?): Boolean {
        val casted = other as? DayOfWeekNameField
        return casted != null && names.names == casted.names.names
    }

    override fun hashCode(): Int = names.names.hashCode()
}
