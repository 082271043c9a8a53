/*
 * Drives the recommendation flow from end to end. It uses a cached list in the library's shared
 * preferences, a local ReplacementServer that serves stub lists, and the front screen's view
 * model. The first test records sound, saves three measurements, and expects only the third save
 * to start the list screen, whose item opens a store page. The second test calls
 * RecommendationRepository directly to check the seven-day cache age, the choice of list by
 * language, and that a failed load leaves the cache alone. setUp points the API URL at the stub
 * server and resets shared singletons, which tearDown clears again.
 */
package app.launch

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.lifecycle.AppLifecycleTracker
import app.recommendation.AppInfo
import app.recommendation.RecommendationRepository
import app.sound.SoundRecorder
import app.sound.idleMain
import app.sound.recordSamples
import app.sound.testHandler
import app.sound.testStore
import com.quanoria.android.apps.recommendation.lib.android.view.MainActivity
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl
import datastore.AppDataStore
import java.io.File
import java.util.Locale
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import recommendation.RecommendationCounter
import server.ReplacementServer
import sync.SoundDataManagerImpl
import sync.SoundLocalDataSource
import timer.TimerHelper

@RunWith(RobolectricTestRunner::class)
class RecommendationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This preferences file holds the library's cached list and its load date; seed writes into it
     * directly.
     */
    private val prefs = app.getSharedPreferences("recommendation-lib-android", 0)
    // The second entry has a blank domain: it is dropped when read.
    private val oneApp = """[{"domain":"com.example.one","imageUrl":"https://img.example/1.png",
        "name":"One","description":"First","rating":"4.5"},
        {"domain":" ","imageUrl":"x","name":"Bad","description":"Blank","rating":"3"}]"""

    /**
     * Serves stub responses read from files under stubs/server.
     */
    private val server = ReplacementServer(File("stubs/server"))

    @Before
    fun setUp() {
        // The view model below is given AppLifecycleTracker.instance with !!, so it is set here
        // and cleared again in tearDown.
        AppLifecycleTracker.instance = AppLifecycleTracker(app)
        // Empties AppDataStore.instances, so no store from an earlier test carries over.
        AppDataStore.instances.clear()
        // Points recommendation_api_url, in the app's default preferences file, at the stub
        // server's recommendations path.
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit()
            .putString("recommendation_api_url", server.url() + ReplacementServer.RECOMMENDATIONS).commit()
    }

    @After
    fun tearDown() {
        server.close()
        AppLifecycleTracker.instance = null
        // Removes the audio source that recordSamples installed, so the next test starts without
        // one.
        ShadowAudioRecord.clearSource()
    }

    /**
     * Replaces the whole cache with json and a load date that is age earlier than now. For
     * example, 7.days stamps it exactly seven days ago.
     */
    private fun seed(json: String, age: Duration) {
        val loadDate = (Clock.System.now() - age).toEpochMilliseconds()
        // clear() comes first, so keys left by an earlier seed do not stay behind.
        prefs.edit().clear().putString("cachedAppsInfoV3", json).putLong("loadDate", loadDate).commit()
    }

    @Test
    fun everyThirdSaveOpensTheRecommendationList() {
        seed(oneApp, 1.days)
        // The cache is fresh: no fetch.
        val viewer = RecommendationViewerImpl(RecommendationRepository())
        val store = testStore()
        val recorder = SoundRecorder(TimerHelper(store))
        val handler = testHandler(store, recorder)
        val database = Room.inMemoryDatabaseBuilder(app, SoundDatabase::class.java).build()
        val dataManager = SoundDataManagerImpl(SoundLocalDataSource(database.soundDao()))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Gives the shadow recorder samples before recording starts, so the view model has audio
        // to measure.
        recordSamples(1000)
        val viewModel = FrontViewModelImpl(handler, store, dataManager, AppLifecycleTracker.instance!!, viewer)
        viewModel.toggleRecording()
        idleMain(1500)
        // Recording runs for about 1.5 s and is then stopped, leaving a measurement that can be
        // saved.
        recorder.stopRecording()

        // Each pass adds a reading of 60.0, saves, waits for the row, and then takes the next
        // started intent, or null if none was started.
        val started = (1..3).map { saves ->
            handler.addReading(60.0, Clock.System.now())
            viewModel.saveMeasurement()
            // Saving runs off this call, so the loop polls the DAO up to 50 times, 50 ms apart,
            // until it holds one row per save made so far.
            repeat(50) { if (runBlocking { dataManager.dao.getAll() }.size < saves) idleMain(50) }
            idleMain(200)
            shadowOf(activity).nextStartedActivity
        }
        database.close()

        // The first two saves start nothing.
        assertEquals(listOf(null, null), started.take(2))
        val intent = started[2]
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The blank-domain entry was dropped, so only one app is passed on.
        val apps = intent.getParcelableArrayListExtra<AppInfo>("appsInfo")!!
        assertEquals(listOf("com.example.one"), apps.map { it.domain })
        // After the list is shown, the save counter is back at zero.
        assertEquals(0, viewer.counter.store.current()[RecommendationCounter.SAVE_COUNT_KEY])

        // The list screen shows the app; a tap opens its store page.
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        assertEquals("market://details?id=com.example.one", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun theRepositoryLoadsTheServersListForTheLanguageAndKeepsItUnderSevenDays() = runBlocking {
        // A cache six days old is under seven days, so loadRecommendations returns false and keeps
        // the seeded list.
        seed(oneApp, 6.days)
        val repository = RecommendationRepository()
        assertEquals(listOf("One"), repository.cachedApps!!.map { it.name })
        assertEquals(false, repository.loadRecommendations().getOrThrow())
        assertEquals(listOf("One"), repository.cachedApps!!.map { it.name })

        // At seven days the cache counts as stale. The load returns true, replaces the list with
        // the server's three apps, and stamps a new date.
        seed(oneApp, 7.days)
        // This time is taken before the load, so the stored date can be checked as no older than
        // it.
        val before = Clock.System.now().toEpochMilliseconds()
        assertEquals(true, repository.loadRecommendations().getOrThrow())
        assertEquals(listOf("Guitar Tuner", "Metronome", "Voice Recorder"), repository.cachedApps!!.map { it.name })
        assertTrue(prefs.getLong("loadDate", 0) >= before)
        assertTrue(prefs.getString("cachedAppsInfoV3", null)!!.contains("com.example.recorder"))

        // The device's language picks the list.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMAN)
        // A load date of 0 makes the cache stale, so the next load fetches again.
        prefs.edit().putLong("loadDate", 0).commit()
        try {
            assertEquals(true, repository.loadRecommendations().getOrThrow())
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(listOf("Gitarrenstimmgerät", "Metronom"), repository.cachedApps!!.map { it.name })

        // The server has no list for another app: the load fails and leaves the cache and its date.
        val stored = prefs.getString("cachedAppsInfoV3", null)
        prefs.edit().putLong("loadDate", 0).commit()
        // Changes the APP_ID meta-data that the next repository is built after.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString("com.quanoria.android.apps.lifecycle.manager.lib.android.APP_ID", "com.example.other")
        val other = RecommendationRepository()
        assertTrue(other.loadRecommendations().isFailure)
        assertEquals(listOf("Gitarrenstimmgerät", "Metronom"), other.cachedApps!!.map { it.name })
        assertEquals(stored, prefs.getString("cachedAppsInfoV3", null))
        // The date stays at 0, so a failed load does not mark the cache as fresh.
        assertEquals(0L, prefs.getLong("loadDate", -1))
    }
}
