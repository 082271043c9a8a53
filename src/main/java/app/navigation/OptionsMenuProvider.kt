package app.navigation

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.core.view.iterator

class OptionsMenuProvider(private val menuResId: Int, private val fragment: NavigationFragment) :
    MenuProvider {
    // Consumes the click only when the item was inflated from this provider's menu.
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Runs for every selected item; only the return value decides whether the click is
        // consumed.
        fragment.handleMenuItem(menuItem.itemId)
        return fragment.menuItemIds.contains(menuItem.itemId)
    }

    override fun onMenuClosed(menu: Menu) {
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Items already in the menu belong to the activity or another provider.
        val foreignIds = menu.iterator().asSequence().map { it.itemId }.toSet()
        menuInflater.inflate(menuResId, menu)
        // Refilled on each inflation so ids from an earlier menu never count as this provider's.
        fragment.menuItemIds.clear()
        for (item in menu) { if (item.itemId !in foreignIds) fragment.menuItemIds += item.itemId }
    }

    override fun onPrepareMenu(menu: Menu) {
    }
}
