package app.navigation

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ScreenViewModel : BaseViewModel() {
    fun open(intent: Intent) = emit(finishEvents, intent)
    fun work(millis: Long) = launchWithLoading { delay(millis) }
}

class ScreenFragment : BaseViewModelFragment<ScreenViewModel>() {
    public override val viewModel = ScreenViewModel()
    override val navigationKey = Navigation("Screen", orientationMode = OrientationMode.LockPortrait)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        View(requireContext())
}

@RunWith(RobolectricTestRunner::class)
class BaseViewModelFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = ScreenFragment()

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    init {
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
    fun lockPortraitFixesAPhoneScreenAfterTheResume() {
        advance(300)

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun workShowsAsBusyOnlyAfterTheDelayAndUntilItEnds() {
        fragment.viewModel.work(500)
        advance(100)
        assertFalse(fragment.viewModel.busyState.value)
        advance(200)
        assertTrue(fragment.viewModel.busyState.value)
        advance(300)
        assertFalse(fragment.viewModel.busyState.value)
    }
}
