package app.lifecycle

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tests how AppLifecycleTracker tracks the current activity, and the pass it makes over start
 * listeners when the process comes to the foreground. Each listener records its name in calls and
 * returns a StartResult. Listeners run from lowest priority value up. A pending result lets only
 * ForceStartPolicy listeners run after it, a DisplayingData result ends the pass, and
 * skipNextAppStart suppresses a single pass. comeToForeground calls onStart directly and drains
 * the main looper, so the suspending listeners have finished before the asserts.
 */
@RunWith(RobolectricTestRunner::class)
class AppLifecycleTrackerTest {
    private val tracker = AppLifecycleTracker(RuntimeEnvironment.getApplication())
    private val calls = mutableListOf<String>()
    // The tracker holds listeners weakly.
    private val listeners = mutableListOf<OnAppStartListener>()

    /**
     * setup() takes the activity to resumed. Each pass test creates one, so the tracker has a
     * current activity to hand to its listeners.
     */
    private fun newActivity() = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    /**
     * The default NothingToDisplay result lets the pass go on to the next listener.
     */
    private fun addListener(name: String, priority: AppStartPriority, result: StartResult = NothingToDisplay) {
        val listener = object : OnAppStartListener {
            override suspend fun onAppStart(activity: FragmentActivity): StartResult {
                calls += name
                return result
            }
        }
        listeners += listener
        tracker.addStartListener(listener, priority)
    }

    private fun comeToForeground() {
        tracker.onStart(ProcessLifecycleOwner.get())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun currentActivityIsTheNewestOneNotYetDestroyed() {
        val first = newActivity()
        val second = newActivity()
        assertSame(second.get(), tracker.currentFragmentActivity)

        // Once the newest activity is destroyed, the one before it becomes current again.
        second.pause().stop().destroy()
        assertSame(first.get(), tracker.currentFragmentActivity)
    }

    @Test
    fun appStartRunsListenersLowestPriorityFirst() {
        newActivity()
        // Listeners are added out of order, to show that the run order comes from priority and not
        // from registration.
        addListener("late", AppStartPriority(0.9))
        addListener("early", AppStartPriority(0.1))
        addListener("middle", AppStartPriority(0.5))

        comeToForeground()

        assertEquals(listOf("early", "middle", "late"), calls)
    }

    @Test
    fun afterAPendingResultOnlyForceStartListenersRun() {
        newActivity()
        // The pending result's callback runs right after the prompt and before the forced
        // listener. The 0.5 listener is not forced, so it is skipped.
        addListener("prompt", AppStartPriority(0.1), DisplayingDataWithPendingResult { calls += "prompt answered" })
        addListener("skipped", AppStartPriority(0.5))
        addListener("forced", ForceStartPolicy(0.9))

        comeToForeground()

        assertEquals(listOf("prompt", "prompt answered", "forced"), calls)
    }

    @Test
    fun displayingDataEndsThePassEvenForForceStartListeners() {
        newActivity()
        addListener("dialog", AppStartPriority(0.1), DisplayingData { calls += "dialog shown" })
        addListener("forced", ForceStartPolicy(0.9))

        comeToForeground()

        assertEquals(listOf("dialog", "dialog shown"), calls)
    }

    @Test
    fun skippingTheNextAppStartSkipsOnlyOne() {
        newActivity()
        addListener("listener", AppStartPriority(0.5))
        // The flag covers one pass only: the second comeToForeground runs the listener.
        tracker.skipNextAppStart = true

        comeToForeground()
        assertEquals(emptyList<String>(), calls)

        comeToForeground()
        assertEquals(listOf("listener"), calls)
    }
}
