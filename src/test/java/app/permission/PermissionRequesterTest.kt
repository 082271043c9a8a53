package app.permission

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.sound.IdleState
import app.sound.RunningState
import app.sound.idleMain
import app.sound.recordSamples
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tests the microphone permission flow started by MainActivity's play button. When the system says
 * a rationale should be shown, the press first shows a RationaleDialogFragment in the nav host's
 * child fragments. Dismissing it leads to the system request, and a denial leaves soundManager
 * idle. Without that flag, the press goes straight to the request, and a grant, with samples
 * supplied, brings the meter to a running state.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {

    @Test
    fun aDeniedMicrophoneShowsTheRationaleThenAsksAndADenialKeepsTheMeterIdle() {
        val app = RuntimeEnvironment.getApplication()
        // Makes the app report that a rationale should be shown for the microphone.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(500)

        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // single() fails unless exactly one rationale dialog is showing.
        val rationale = navHost.childFragmentManager.fragments.filterIsInstance<RationaleDialogFragment>().single()
        // The dialog gets its text through the messageKey argument.
        assertEquals(app.getString(R.string.permission_rationale_audio), rationale.requireArguments().getString("messageKey"))
        rationale.dismiss()
        idleMain(500)

        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions)
        // Answers the last request as the user would, passing back its own request code and
        // permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idleMain(500)
        assertEquals(IdleState, activity.soundManager.state)
    }

    @Test
    fun grantingTheMicrophoneInTheSystemDialogStartsTheMeter() {
        // Supplies recorded samples, so the meter has audio to read once it starts.
        recordSamples(10000)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.frontButtonPlayId)!!.performClick()
        idleMain(500)

        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A longer wait, so the meter has finished starting before its state is read.
        idleMain(3000)
        assertTrue(activity.soundManager.state is RunningState)
    }
}
