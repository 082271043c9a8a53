package feedback

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.lifecycle.DisplayRule
import datastore.DataStoreProvider

/**
 * The feedback sheet's state: [config] is the rule that picks the app starts that show the sheet
 * (a [DisplayRule]); once the user has sent feedback from it, it is not shown again.
 */
class FeedbackState(context: Context, val config: Lazy<DisplayRule>) {
    private val store = DataStoreProvider.getDataStore(context, STORE_NAME)

    fun wasShown(): Boolean = store.current()[SENT_KEY] == true

    companion object {
        /** The store of the state and of its rule's counters. */
        const val STORE_NAME = "feedback-lib-android"
        private val SENT_KEY = booleanPreferencesKey("feedbackSent")

        /** Called when the user sent feedback from the sheet. */
        fun markSent(context: Context) = DataStoreProvider.getDataStore(context, STORE_NAME).mutate { it[SENT_KEY] = true }
    }
}
