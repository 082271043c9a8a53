package app.ixlerio

import android.content.Intent
import android.widget.Button
import androidx.core.os.bundleOf
import app.sound.idleMain
import app.support.CommonHelpers
import com.quanoria.android.apps.base.ui.lib.android.activity.FullscreenActivity
import com.quanoria.android.apps.soundmeter.R
import dialogs.ErrorDialog
import dialogs.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsBlockedScreenTest {

    @Test
    fun itsButtonsOpenTheConsentFormThePremiumOfferAndSupport() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FullscreenActivity::class.java)
            .putExtras(CommonHelpers.fragmentArgs(IxleRioFragment::class, bundleOf()))
        val activity = Robolectric.buildActivity(FullscreenActivity::class.java, intent).setup().get()
        idleMain(200)
        val fragment = activity.supportFragmentManager.fragments.single() as IxleRioFragment
        fun click(id: Int) {
            activity.findViewById<Button>(id)!!.performClick()
            idleMain(500)
        }

        // No consent form can be had here, so the form's error shows.
        click(R.id.reportItemButton)
        val error = fragment.parentFragmentManager.findFragmentByTag("ErrorMessage") as ErrorDialog
        assertEquals(activity.getString(R.string.ads_blocked_consent_error), error.requireArguments().getString("message"))
        // Without a paywall to open, the premium offer is told.
        click(R.id.accountButton)
        val info = fragment.parentFragmentManager.findFragmentByTag("InfoMessage") as MessageDialog
        assertEquals(activity.getString(R.string.account_info_menu_shop_coins), info.requireArguments().getString("message"))
        click(R.id.contactSupport)
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("support@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }
}
