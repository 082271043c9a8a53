/*
 * Shows a portrait-only full screen whose three buttons each get an UnblockButtonListener with a
 * different type, and which cannot be left with the back button. The view is inflated in
 * onCreateView; onViewCreated then looks the buttons up and attaches their listeners.
 */
package app.ixlerio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.addCallback
import app.R
import app.navigation.Navigation
import app.navigation.NavigationFragment
import app.navigation.NavigationKey
import app.navigation.OrientationMode

internal class IxleRioFragment : NavigationFragment() {

    /**
     * A new Navigation value is built on every read, always with the same name and portrait
     * orientation.
     */
    override val navigationKey: NavigationKey
        get() = Navigation("IxleRioUserView", orientationMode = OrientationMode.Portrait)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.no_adblock_fragment, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no view with this id; the reportItemButton id is wired
        // to the CONSENT action.
        view.findViewById<Button>(R.id.reportItemButton)!!.setOnClickListener(
            UnblockButtonListener(this, UnblockButtonListener.CONSENT)
        )
        view.findViewById<Button>(R.id.accountButton)!!.setOnClickListener(
            UnblockButtonListener(this, UnblockButtonListener.PREMIUM)
        )
        view.findViewById<Button>(R.id.contactSupport)!!.setOnClickListener(
            UnblockButtonListener(this, UnblockButtonListener.CONTACT)
        )

        // Back presses are consumed so the screen can't be left with back
        requireActivity().onBackPressedDispatcher.addCallback(this) {
        }
    }
}
