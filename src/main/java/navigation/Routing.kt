package navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.front.FrontClickHandler
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment
import logging.Logger

/** A screen's way out: the Record screen's menu items and buttons, navigation and its dialogs' host. */
class Routing(val fragment: Fragment) {
    val context: Context get() = fragment.requireContext()

    /** The fragment that shows the screen's dialogs and hears their results. */
    val host: Fragment get() = fragment

    fun navigate(id: Int, args: Bundle) = fragment.findNavController().navigate(id, args)

    suspend fun openMenuItem(id: Int) = FrontClickHandler(fragment as FrontFragment, id).handle()

    /** Opens the paywall for [source]; the paywall comes with the purchases issue, until then this is logged. */
    fun openSubscriptions(source: String) = Logger.instance.info("halo_routing", "Subscriptions opened from $source")
}
