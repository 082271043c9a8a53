package app.time.format

internal object FormatDefaults {
    init {
        // Resolves the name of the timeZoneId property reference before building the defaults.
        IntermediateComponents::timeZoneId.name
    }

    /**
     * Date, offset and last components start null, leaving unparsed parts unset.
     */
    val DEFAULT: IntermediateComponents = IntermediateComponents(
        DateFields(null, null, null, null),
        TimeFields(),
        OffsetFields(null, null, null, null),
        null
    )
}
