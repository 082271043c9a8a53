package com.quanoria.android.apps.soundmeter.ui

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchOpensTheRecordScreenAndStartsTheMeasuringService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is FrontFragment)
        assertEquals(R.id.recordFragment, activity.viewDB.bottomNavigation.selectedItemId)

        val started = shadowOf(activity).nextStartedService
        assertEquals(SoundService::class.java.name, started.component?.className)
        assertEquals("start", started.action)
    }
}
