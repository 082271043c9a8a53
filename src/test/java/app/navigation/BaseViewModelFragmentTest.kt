/*
 * Tests the screen base classes. A BaseViewModel emits navigation and finish events and runs work
 * with a busy state. A BaseViewModelFragment bound to it turns those into a started intent, a
 * finishing activity, a menu, a locked orientation and an error toast. ScreenViewModel and
 * ScreenFragment are minimal subclasses that expose these hooks. The fragment is added to a new
 * activity, and advance steps the paused main looper by set amounts so each timing can be
 * observed.
 */
package app.navigation

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupMenu
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentActivity
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Makes the protected emit and launchWithLoading callable from the tests.
 */
class ScreenViewModel : BaseViewModel() {
    fun open(intent: Intent) = emit(navigationEvents, intent)
    fun close() = emit(finishEvents, Unit)
    /**
     * Waits millis and then, if fails is set, throws through error() so the failure path runs.
     */
    fun work(millis: Long, fails: Boolean = false) = launchWithLoading { delay(millis); if (fails) error("disk full") }
}

/**
 * A non-null menu resource goes into the navigation key; the default of null gives the screen no
 * menu.
 */
class ScreenFragment(menu: Int? = null) : BaseViewModelFragment<ScreenViewModel>() {
    public override val viewModel = ScreenViewModel()
    override val navigationKey = Navigation("Screen", menu, orientationMode = OrientationMode.LockPortrait)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        View(requireContext())
}

@RunWith(RobolectricTestRunner::class)
class BaseViewModelFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = ScreenFragment()

    /**
     * Runs the main looper tasks that fall due within millis of fake time; advance(0) runs only
     * what is due now.
     */
    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    init {
        // commitNow attaches the fragment at once. advance(0) then runs work already posted, so
        // the fragment's setup is done before any test.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        advance(0)
    }

    @Test
    fun anIntentFromTheViewModelIsOpened() {
        fragment.viewModel.open(Intent("test.OPEN"))
        advance(0)

        assertEquals("test.OPEN", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aFinishFromTheViewModelClosesTheActivity() {
        fragment.viewModel.close()
        advance(0)

        assertTrue(activity.isFinishing)
    }

    @Test
    fun theScreensMenuHoldsOnlyItsOwnItems() {
        // A separate host with its own menu provider, so the shared activity and fragment are left
        // unchanged.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity's own item goes into the menu first.
        host.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) { menu.add(0, 7, 0, "Help") }
            override fun onMenuItemSelected(menuItem: MenuItem) = false
        })
        val screen = ScreenFragment(R.menu.details)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        advance(0)

        // Builds the options menu into an empty popup menu. menuItemIds must leave out the host's
        // item with id 7.
        host.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, PopupMenu(host, View(host)).menu)
        assertEquals(listOf(R.id.chart_zoomed, R.id.screenshot, R.id.share), screen.menuItemIds)
    }

    @Test
    fun lockPortraitFixesAPhoneScreenAfterTheResume() {
        // The orientation is locked some time after resume, and by 300 ms it has happened.
        advance(300)

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun workShowsAsBusyOnlyAfterTheDelayAndUntilItEnds() {
        // Busy is still false at 100 ms, true by 300 ms, and false again at 600 ms, after the 500
        // ms of work.
        fragment.viewModel.work(500)
        advance(100)
        assertFalse(fragment.viewModel.busyState.value)
        advance(200)
        assertTrue(fragment.viewModel.busyState.value)
        advance(300)
        assertFalse(fragment.viewModel.busyState.value)

        // Work that fails ends the same way, and the failure shows as an error.
        fragment.viewModel.work(500, fails = true)
        // Failing work is busy at 300 ms and idle at 600 ms, and it leaves the R.string.error
        // toast.
        advance(300)
        assertTrue(fragment.viewModel.busyState.value)
        advance(300)
        assertFalse(fragment.viewModel.busyState.value)
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }
}
