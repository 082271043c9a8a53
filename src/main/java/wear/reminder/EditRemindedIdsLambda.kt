package wear.reminder

import analytics.events.PreferencesEditor
import di.DataStoreModule

/** Adds a reminded Wear OS ID, or stores the given value under [DataStoreModule.pendingNodeIdKey]. */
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
                // Every other action value stores nodeId as given, even null.
                editor[DataStoreModule.pendingNodeIdKey] = nodeId
            }
        }
    }
}
