package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment

/** Shows or hides the refresh indicator of the history screen. */
class RefreshSetter(private val fragment: HistoryFragment) {
    operator fun invoke(refreshing: Boolean) {
        fragment.binding!!.refreshLayout.isRefreshing = refreshing
    }
}
