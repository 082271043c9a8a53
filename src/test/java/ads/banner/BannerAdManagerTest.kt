/*
 * Checks that the ads provider's banner part adds exactly one bottom banner view to an empty
 * layout and refuses a layout that already has children. Each test instance builds a resumed
 * activity and makes a fresh container its content view, and the init block then replaces the
 * lifecycle tracker and ads provider singletons before any test runs.
 */
package ads.banner

import ads.AdsProvider
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.lifecycle.AppLifecycleTracker
import ads.request.BannerMode
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAdManagerTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val container = RelativeLayout(activity).also { activity.setContentView(it) }

    /**
     * Property initializers run first, so the activity and container already exist when the
     * singletons are replaced.
     */
    init {
        AppLifecycleTracker.instance = AppLifecycleTracker(RuntimeEnvironment.getApplication())
        AdsProvider.instance = AdsProvider(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theBottomBannerFillsAnEmptyContainerOnly() {
        val bannerAds = requireNotNull(AdsProvider.instance).bannerAds

        bannerAds.attachToContainer(container, BannerMode.STICKY)
        // The load result (no ad here) comes back on the main thread and leaves the banner in place.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, container.childCount)
        // The view has the size that its controller was given: 50 dp high at the bottom.
        assertEquals(50, (container.getChildAt(0) as AdView).adSize.height)
        // This layout already holds one child, so attaching is rejected with
        // IllegalArgumentException, and the first container still holds its single banner
        // afterwards.
        assertThrows(IllegalArgumentException::class.java) {
            bannerAds.attachToContainer(RelativeLayout(activity).apply { addView(View(activity)) }, BannerMode.STICKY)
        }
        assertEquals(1, container.childCount)
    }
}
