/*
 * Tests ConfirmDialog through showDialog and the result listener chain. The positive button
 * reaches the first ResetCallbacks function, the negative button reaches the second, and
 * cancelling reaches neither. A host fragment is attached to a themed activity and a listener is
 * registered under the dialog's tag. The recorder lambda notes the args bundle's "id" and then
 * forwards to the callbacks, so each answer must carry the args given to showDialog.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.quanoria.android.apps.soundmeter.R
import dialogs.ResultListener
import navigation.ResetCallbacks
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import results.registerResultListener

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {
    /**
     * The theme is set before setup because the AppCompat activity and its AlertDialog need it at
     * creation.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.Theme_SoundMeter) }
        .setup().get()
    private val host = Fragment()
    private val calls = mutableListOf<String>()
    private val carried = mutableListOf<Int>()

    init {
        // commitNow attaches the host at once, before a listener is registered on it.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val callbacks = ResetCallbacks({ calls += "confirm" }, { calls += "second" })
        // Logs the "id" from the delivered bundle, then passes the action and result on unchanged.
        val recorder = { action: Any?, result: Any? ->
            carried += (result as Bundle).getInt("id")
            callbacks(action, result)
        }
        // The Record screen's chain: the result listener, then the action reader, then the callbacks.
        registerResultListener(host, "ResetDialog", ResultListener(ResultListener(recorder, 1), 0))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun showResetDialog(): AlertDialog {
        // Shown under the same tag the listener was registered for, with id 7 in the args.
        showDialog(
            host,
            "ResetDialog",
            title = "Reset?",
            message = "Save first?",
            positiveText = "Save and reset",
            negativeText = "Reset",
            args = bundleOf("id" to 7)
        )
        idle()
        // Found by the tag passed to showDialog, after idle() has committed its transaction.
        val dialog = activity.supportFragmentManager.findFragmentByTag("ResetDialog") as ConfirmDialog
        return dialog.requireDialog() as AlertDialog
    }

    @Test
    fun eachButtonReachesItsCallbackWithTheArgs() {
        showResetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("confirm"), calls)

        showResetDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("confirm", "second"), calls)
        // Both answers carried the args, so id 7 arrived twice.
        assertEquals(listOf(7, 7), carried)
    }

    @Test
    fun closingWithoutAButtonAnswersNothing() {
        showResetDialog().cancel()
        idle()

        // Cancelling sends no answer, so neither callback runs.
        assertEquals(emptyList<String>(), calls)
    }
}
