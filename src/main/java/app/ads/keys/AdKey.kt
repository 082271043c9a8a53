package app.ads.keys

import ads.manager.AdManager
import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A click counter kept on disk under [name], one count per placement (null is the default one).
 * [count] counts a click and returns the clicks since the last ad; [registerClick] records that
 * an ad is shown at this click, so the count starts again.
 */
class AdKey(val name: String) {
    /** [registerClick] writes on this thread, off the caller's. */
    val executor: Executor = Executors.newSingleThreadExecutor()

    private val preferences by lazy {
        AdManager.getAppContext().getSharedPreferences("ads-click-counters", Context.MODE_PRIVATE)
    }

    private fun key(placement: String?) = "$name:${placement ?: ""}"

    @Synchronized
    fun count(placement: String?): Int {
        val clicks = preferences.getInt(key(placement), 0) + 1
        preferences.edit().putInt(key(placement), clicks).apply()
        return clicks
    }

    @Synchronized
    fun registerClick(placement: String?) {
        preferences.edit().putInt(key(placement), 0).apply()
    }
}
