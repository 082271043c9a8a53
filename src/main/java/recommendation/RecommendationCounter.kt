package recommendation

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.fragment.app.FragmentActivity
import datastore.AppDataStore

/**
 * Counts the saved measurements in [store] and shows the recommended apps. The recommendation
 * area (app.recommendation: repository and view launcher) implements it.
 */
interface RecommendationCounter {
    val store: AppDataStore

    /** Shows the recommended apps over [activity]. */
    suspend fun showRecommendation(activity: FragmentActivity)

    companion object {
        /** Saves since the recommendation was last shown. */
        val SAVE_COUNT_KEY = intPreferencesKey("recommendation_save_count")
    }
}

/** The edit that sets the save count to [count]. */
class SetRecommendationCount(private val count: Int) : (MutablePreferences) -> Unit {
    override fun invoke(preferences: MutablePreferences) {
        preferences[RecommendationCounter.SAVE_COUNT_KEY] = count
    }
}
