/*
 * Robolectric test of the calibration sheet opened from the front screen: its step buttons and its
 * reset button write the calibration to the app's data store, and the label follows.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import datastore.DataStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalibrationSheetTest {

    @Test
    fun stepsChangeTheStoredCalibrationAndResetClearsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Navigates straight to the sheet by its action and idles so the fragment is created
        // before it is looked up.
        navHost.navController.navigate(R.id.action_frontFragment_to_calibrationSheet)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = navHost.childFragmentManager.fragments.filterIsInstance<CalibrationSheet>().single()
        val view = sheet.requireView()
        // Reads the same data store that the sheet writes, so the values asserted are the stored
        // ones.
        val store = DataStoreProvider.getDataStore(activity, null)

        // Two steps up and one down is a net one step up; from a fresh store this reads 1.0,
        // labelled "1.0 dB".
        repeat(2) { view.findViewById<View>(R.id.inc_button)!!.performClick() }
        view.findViewById<View>(R.id.dec_button)!!.performClick()
        assertEquals(1.0, store.getCalibration(), 0.0)
        assertEquals("1.0 dB", view.findViewById<TextView>(R.id.db_label)!!.text.toString())

        // The fab sets the calibration back to exactly 0.0.
        view.findViewById<View>(R.id.fab)!!.performClick()
        assertEquals(0.0, store.getCalibration(), 0.0)
    }
}
