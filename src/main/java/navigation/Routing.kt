package navigation

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ui.front.FrontClickHandler
import com.quanoria.android.apps.soundmeter.R
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

/** A screen's way out: its menu items and buttons, its navigation and its dialogs' host. */
class Routing(val fragment: Fragment) {
    val context: Context get() = fragment.requireContext()

    /** The fragment that shows the screen's dialogs and hears their results. */
    val host: Fragment get() = fragment

    val navController: NavController get() = fragment.findNavController()

    fun navigate(id: Int, args: Bundle) = navController.navigate(id, args)

    suspend fun openMenuItem(id: Int) = FrontClickHandler(fragment as FrontFragment, id).handle()

    /** Opens the paywall; [sourceName] tells it which feature or place asked. */
    fun showPremiumScreen(sourceName: String) = navigate(R.id.paywallFragment, bundleOf("sourceName" to sourceName))

    /** Opens the paywall from the settings' subscriptions row. */
    fun openSubscriptions(sourceName: String) = showPremiumScreen(sourceName)
}
