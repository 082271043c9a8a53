package wear.reminder

import androidx.datastore.preferences.core.MutablePreferences as PreferencesEditor

/** Adds a reminded Wear OS ID, or stores the given value under [pendingNodeIdKey]. */
class EditRemindedIdsLambda(private val nodeId: String?, private val action: Int) : (PreferencesEditor) -> Unit {
    override fun invoke(editor: PreferencesEditor) {
        when (action) {
            0 -> {
                // add a reminded Wear OS ID
                val removedWearNodes = editor.getRemindedWearIds().toMutableSet()
                // Action 0 throws on a null nodeId; adding an ID already present leaves the set
                // unchanged.
                removedWearNodes.add(nodeId!!)
                editor[remindedWearIdsKey] = removedWearNodes
            }
            else -> {
                // Every other action value stores nodeId as given; null removes it.
                if (nodeId == null) editor.remove(pendingNodeIdKey) else editor[pendingNodeIdKey] = nodeId
            }
        }
    }
}
