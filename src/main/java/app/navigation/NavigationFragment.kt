/*
 * Base fragment that applies a screen's Navigation settings when navigationKey converts to one. On
 * create it registers the screen with RemoteConfig. On resume it asks the activity's shared
 * OrientationLocker for the screen's mode, and on pause it asks for Unlocked. Once the view exists
 * it adds an OptionsMenuProvider, whose clicks reach handleMenuItem as view clicks do.
 */
package app.navigation

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.config.RemoteConfig
import app.support.asNavigation

abstract class NavigationFragment : Fragment(), View.OnClickListener {
    abstract val navigationKey: NavigationKey
    /**
     * OptionsMenuProvider.onCreateMenu fills this with the ids it inflated, and the provider
     * consumes a click only if the id is listed here.
     */
    val menuItemIds = ArrayList<Int>()

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When asNavigation yields null, the screen gets no remote-config hook, orientation lock
        // or options menu.
        val navigation = navigationKey.asNavigation() ?: return
        RemoteConfig.onScreenCreated(this, navigation.key)
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        if (navigationKey.asNavigation() == null) return
        val context = activity ?: return
        // getOrPut keeps one locker per activity, and the locker removes itself from instances
        // when the activity is destroyed.
        OrientationLocker.instances.getOrPut(context) { OrientationLocker(context) }
            .lockOrientation(OrientationMode.Unlocked)
    }

    @CallSuper
    final override fun onResume() {
        super.onResume()
        val navigation = navigationKey.asNavigation() ?: return
        val context = activity ?: return
        OrientationLocker.instances.getOrPut(context) { OrientationLocker(context) }
            .lockOrientation(navigation.orientationMode)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return
        val navigation = this@NavigationFragment.navigationKey
            .asNavigation() ?: return
        val optionsMenuId = navigation.optionsMenuId ?: return
        val lifecycleOwner = viewLifecycleOwner
        val provider = OptionsMenuProvider(optionsMenuId, this)
        // Because it uses the view lifecycle owner and RESUMED, the menu shows only while the view
        // is resumed and is removed when the view is destroyed.
        activity.addMenuProvider(provider, lifecycleOwner, Lifecycle.State.RESUMED)
    }

    @CallSuper
    open fun handleMenuItem(itemId: Int): Unit = Unit

    final override fun onClick(v: View?) {
        v ?: return
        handleMenuItem(v.id)
    }
}
