package wear.reminder

import androidx.datastore.preferences.core.MutablePreferences

/** Adds a reminded Wear OS ID, or stores the given value under [pendingNodeIdKey]. */
class EditRemindedIdsLambda(private val nodeId: String?, private val action: Int) : (MutablePreferences) -> Unit {
    override fun invoke(editor: MutablePreferences) {
        when (action) {
            0 -> {
                // add a reminded Wear OS ID
                val remindedWearIds = editor.getRemindedWearIds().toMutableSet()
                // Action 0 throws on a null nodeId; adding an ID already present leaves the set
                // unchanged.
                remindedWearIds.add(nodeId!!)
                editor[remindedWearIdsKey] = remindedWearIds
            }
            else -> {
                // Every other action value stores nodeId as given; null removes it.
                if (nodeId == null) editor.remove(pendingNodeIdKey) else editor[pendingNodeIdKey] = nodeId
            }
        }
    }
}
