package app.launch

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.activity.lifecycle.ActivityLaunchAction
import app.activity.lifecycle.LifecycleRepeater
import app.lifecycle.AppLifecycleTracker
import app.recommendation.RecommendationRepository
import datastore.AppDataStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.Logger
import recommendation.RecommendationCounter
import viewer.RecommendationViewer

/**
 * The recommended apps: refreshes them each time the app is started and shows them (through
 * [counter]) after every third saved recording. The save count lives in the repository's store.
 * Construction needs AppLifecycleTracker.instance.
 */
class RecommendationViewerImpl internal constructor(
    internal val repository: RecommendationRepository,
) : RecommendationViewer, RecommendationCounter {

    constructor() : this(RecommendationRepository())

    /** LaunchAction's flag: when set, the next refresh is skipped. Nothing sets it yet. */
    private val skipRefresh = Ref.BooleanRef()

    init {
        val tracker = requireNotNull(AppLifecycleTracker.instance)
        tracker.lifecycleOwner.lifecycleScope.launch(block = LifecycleRepeater(tracker, skipRefresh, this))
    }

    override val counter: RecommendationCounter get() = this

    override val store: AppDataStore get() = repository.store

    /** Opens the recommendation list over [activity]; with nothing loaded yet it shows nothing. */
    override suspend fun showRecommendation(activity: FragmentActivity) {
        if (repository.cachedApps == null) {
            Logger.instance.info("halo_recommendation", "No recommendation loaded to show")
            return
        }
        ActivityLaunchAction(this, activity, 0)()
    }
}
