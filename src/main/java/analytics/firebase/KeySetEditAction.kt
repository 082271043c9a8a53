package analytics.firebase

import analytics.events.PreferencesEditor
import settings.RemoteSettings

/** Editor callback; kind 0 stores [keys] as the names of the settings of [settings]. */
class KeySetEditAction(
    private val settings: RemoteSettings,
    private val keys: Set<String>,
    private val kind: Int
) : (PreferencesEditor) -> Unit {
    override fun invoke(editor: PreferencesEditor) {
        if (kind == 0) editor.put(settings.keysKey, keys.toSet())
    }
}
