/*
 * Tests FrontViewModelImpl with a real SoundRecorder, a handler built on a test store and an
 * in-memory Room database, without MainActivity. Before each test, start() records briefly through
 * the view model so the handler is in RunningState. It then stops the recorder so that only
 * readings added by hand arrive. The tests follow those readings into the formatted SoundDataView,
 * a save through the data manager and the fragment's data binding.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
import app.databinding2.MeterFragmentBinding
import app.lifecycle.AppLifecycleTracker
import app.sound.RunningState
import app.sound.SoundRecorder
import app.sound.data.NewSoundData
import app.sound.idleMain
import app.sound.recordSamples
import app.sound.testHandler
import app.sound.testStore
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.model.database.SoundDatabase
import dataview.SoundDataView
import format.TimeFormatter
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
import sync.SoundDataManagerImpl
import sync.SoundLocalDataSource
import timer.TimerHelper
import viewer.RecommendationViewer

@RunWith(RobolectricTestRunner::class)
class FrontViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = testStore()
    /**
     * JUnit creates a new test object for each test, so these fields give each test its own store,
     * recorder, handler and database.
     */
    private val recorder = SoundRecorder(TimerHelper(store))
    private val handler = testHandler(store, recorder)
    private val database = Room.inMemoryDatabaseBuilder(app, SoundDatabase::class.java).build()
    private val dataManager = SoundDataManagerImpl(SoundLocalDataSource(database.soundDao()))
    /**
     * A RecommendationViewer whose counter throws when read, so a test fails if a recommendation
     * is requested.
     */
    private val noRecommendation = object : RecommendationViewer {
        override val counter: RecommendationCounter get() = error("no activity, no recommendation")
    }
    private lateinit var viewModel: FrontViewModelImpl

    @Before
    fun start() {
        AppLifecycleTracker.instance = AppLifecycleTracker(app)
        recordSamples(1000)
        // The tracker is set before the view model is built because the view model takes
        // AppLifecycleTracker.instance.
        viewModel = FrontViewModelImpl(handler, store, dataManager, AppLifecycleTracker.instance!!, noRecommendation)
        // The start button's action: starts measuring.
        viewModel.toggleRecording()
        idleMain(1500)
        // Stops the microphone while the handler stays running, so addReading decides each later
        // value.
        recorder.stopRecording()
    }

    @After
    fun tearDown() {
        recorder.stopRecording()
        ShadowAudioRecord.clearSource()
        database.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A getter, so each access casts the view model's current value.
     */
    private val shown get() = viewModel.soundData.value as SoundDataView

    @Test
    fun aRunningMeasurementIsShownAsItsFormattedLevels() {
        assertTrue(handler.state is RunningState)
        assertEquals(true, viewModel.running.value)
        // Adds 40 and 95 dB so that they become the minimum and the maximum shown, each formatted
        // by formatDecibels.
        handler.addReading(40.0, Clock.System.now())
        handler.addReading(95.0, Clock.System.now())
        idle()

        // The expected strings come from the handler's own data and TimeFormatter, so the test
        // checks the mapping, not fixed text.
        val data = handler.state.soundData!!
        val formatter = TimeFormatter()
        assertEquals(formatter.formatDecibels(40.0), shown.min)
        assertEquals(formatter.formatDecibels(95.0), shown.max)
        assertEquals(formatter.formatDecibels(data.average), shown.average)
        assertEquals(TimeFormatter.formatDuration(data.latestEntry.runtime, true), shown.runtime)
        // The view keeps a reference to the same data object, with no copy.
        assertTrue(shown.source === data)

        // Pausing is the same button again.
        viewModel.toggleRecording()
        idle()
        assertEquals(false, viewModel.running.value)
    }

    @Test
    fun saveStoresTheMeasurementThroughTheDataManager() {
        handler.addReading(72.0, Clock.System.now())
        val measured = handler.state.soundData as NewSoundData
        // Saving runs off the main thread; the loop polls the DAO every 50 ms, up to 50 times,
        // until the row appears.
        viewModel.saveMeasurement()
        var saved = runBlocking { dataManager.dao.getAll() }
        repeat(50) {
            if (saved.isEmpty()) {
                idleMain(50)
                saved = runBlocking { dataManager.dao.getAll() }
            }
        }

        assertEquals(1, saved.size)
        assertEquals(measured.max, saved.single().max, 1e-9)
        assertEquals(measured.localFileName, saved.single().localFileName)
        // Measuring goes on in a new file.
        assertTrue(handler.state.soundData!!.localFileName != measured.localFileName)
    }

    @Test
    fun theBindingShowsTheViewModelsTextsAndFollowsNewReadings() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.Theme_SoundMeter))
        // Inflated under the app theme through a themed inflater, and not attached to any parent.
        val binding = MeterFragmentBinding.inflate(inflater, null, false, null)
        binding.viewModel = viewModel
        // A lifecycle owner lets the binding observe the view model's StateFlows;
        // executePendingBindings applies the values at once.
        binding.lifecycleOwner = activity
        binding.executePendingBindings()

        assertEquals(shown.average, binding.avgText.text.toString())
        assertEquals(shown.min, binding.minLabel.text.toString())
        assertEquals(shown.runtime, binding.runtimeText.text.toString())
        assertEquals(app.getString(2132018104), binding.startButton.contentDescription)
        // The default scale runs from 0 to 100; toggleZoom below narrows it to 25 to 75.
        assertEquals("0", binding.scaleMinText.text.toString())
        assertEquals("100", binding.scaleMaxText.text.toString())
        // The chart is shown and the table hidden until the setting says otherwise.
        assertEquals(View.VISIBLE, binding.chart.visibility)
        assertEquals(View.INVISIBLE, binding.recyclerView.visibility)

        // A new reading reaches the binding through its StateFlow registration.
        handler.addReading(99.0, Clock.System.now())
        idle()
        binding.executePendingBindings()
        assertEquals(TimeFormatter().formatDecibels(99.0), binding.maxLabel.text.toString())

        viewModel.toggleZoom()
        idle()
        binding.executePendingBindings()
        assertEquals("25", binding.scaleMinText.text.toString())
        assertEquals("75", binding.scaleMaxText.text.toString())
    }
}
