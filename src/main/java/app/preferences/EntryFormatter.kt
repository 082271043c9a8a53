/*
 * Formats one preferences entry as an indented "name = value" line for joined output.
 */
package app.preferences

// Формирование строки
internal object EntryFormatter : (Map.Entry<PreferencesKey, Any?>) -> CharSequence {
    override fun invoke(entry: Map.Entry<PreferencesKey, Any?>): CharSequence {
        return "  ${entry.key.name} = ${entry.value}"
    }
}
