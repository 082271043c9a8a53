/*
 * Opens the paywall from the Settings subscriptions row of a real MainActivity and checks what it
 * shows when billing returns no offers. openFromSettings navigates to Settings and taps the row.
 * It then checks the destination and its sourceName argument and returns the paywall's root view
 * for the tests to read. The activity is created lazily on first use, so the purchase test can
 * record a purchase with buyPremium before the activity and its paywall exist.
 */
package app.billing

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.sound.idleMain
import billing.buyPremium
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.MainActivity
import com.quanoria.android.apps.soundmeter.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The paywall as Settings' subscriptions row opens it, with no Play Store to answer. */
@RunWith(RobolectricTestRunner::class)
class PaywallScreenTest {
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * A getter, because the fragment has to be looked up after navigation has run, not when the
     * test object is built.
     */
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun openFromSettings(): View {
        activity.binding.bottomNavigation.selectedItemId = R.id.settingsNavigation
        idleMain(500)
        val settings = navHost.childFragmentManager.primaryNavigationFragment as SettingsFragment
        settings.findPreference<Preference>(settings.getString(R.string.pref_inapp_purchase))!!.performClick()
        // Two seconds of main-looper time let the navigation and the paywall's setup settle before
        // the destination is checked.
        idleMain(2000)
        assertEquals(R.id.paywallFragment, navHost.navController.currentDestination?.id)
        assertEquals("Settings", navHost.navController.currentBackStackEntry!!.arguments!!.getString("sourceName"))
        return (navHost.childFragmentManager.primaryNavigationFragment as PaywallFragment).requireView()
    }

    /**
     * Reads the TextView with that id below this view as a String, throwing if no such view
     * exists.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun withoutPlayItListsTheFeaturesButNoPlanAndSaysPurchasesAreUnavailable() {
        val paywall = openFromSettings()
        val features = paywall.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Four rows: a header at position 0 followed by feature rows, where the row at position 2
        // is the library acknowledgements entry.
        assertEquals(4, features.adapter!!.itemCount)
        val header = features.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(header.text(R.id.featureHeaderTitle).endsWith("+"))
        assertEquals(activity.getString(R.string.billing_feature_header), header.text(R.id.featureHeaderText))
        assertEquals(activity.getString(R.string.acknowledgements_library_ver_title),
            features.findViewHolderForAdapterPosition(2)!!.itemView.text(R.id.featureTitle))

        // No offers: every plan text is a dash and there is nothing to buy.
        assertEquals(listOf("-"), listOf(R.id.titleText, R.id.subtitleText, R.id.headerText, R.id.labelText, R.id.cardText)
            .map { paywall.text(it) }.distinct())
        // With no offer to buy, the action button is disabled while the header layout stays
        // visible.
        assertFalse(paywall.findViewById<View>(R.id.actionButton)!!.isEnabled)
        assertEquals(View.VISIBLE, paywall.findViewById<View>(R.id.headerLayout)!!.visibility)
        assertEquals(activity.getString(R.string.billing_unavailable), paywall.text(R.id.billingMessage))

        // The annual plan is selected first; a tap selects the other.
        assertTrue(paywall.findViewById<View>(R.id.detailsLayout)!!.isActivated)
        // Activation marks the selected plan: detailsLayout starts activated, and tapping
        // optionsLayout moves the activation to it.
        paywall.findViewById<View>(R.id.optionsLayout)!!.performClick()
        idleMain(200)
        assertTrue(paywall.findViewById<View>(R.id.optionsLayout)!!.isActivated)
        assertFalse(paywall.findViewById<View>(R.id.detailsLayout)!!.isActivated)

        // Refresh asks Play again and tells why it failed.
        paywall.findViewById<View>(R.id.bottomButton)!!.performClick()
        idleMain(2000)
        // The failure reason comes back as a toast with the same billing_unavailable text as the
        // message on the screen.
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun afterAPurchaseThePaywallThanksTheUser() {
        // buyPremium runs before the lazy activity is first read, so the paywall opens with the
        // purchase already present and reports it with the new-purchase toast.
        buyPremium()
        openFromSettings()
        assertEquals(activity.getString(R.string.billing_new_purchase), ShadowToast.getTextOfLatestToast())
    }
}
