package navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.front.FrontClickHandler
import com.quanoria.android.apps.soundmeter.ui.front.FrontFragment

/** The Record screen's way out: its menu items and buttons, its navigation and its dialogs' host. */
class Routing(val fragment: FrontFragment) {
    val context: Context get() = fragment.requireContext()

    /** The fragment that shows the screen's dialogs and hears their results. */
    val host: Fragment get() = fragment

    fun navigate(id: Int, args: Bundle) = fragment.findNavController().navigate(id, args)

    suspend fun openMenuItem(id: Int) = FrontClickHandler(fragment, id).handle()
}
