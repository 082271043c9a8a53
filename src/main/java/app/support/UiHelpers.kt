package app.support

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import dialogs.MessageDialog

/**
 * Shows message dialogs (a title, a message and OK) under a tag, from a fragment or an activity.
 */
object UiHelpers {
    // Shown only while the fragment is added; its view's lifecycle is the owner when it has a view.
    fun showMessage(fragment: Fragment, tag: String, title: String, message: String) {
        if (!fragment.isAdded) return
        val owner: LifecycleOwner = runCatching { fragment.viewLifecycleOwner }.getOrDefault(fragment)
        show(fragment.parentFragmentManager, owner, tag, title, message)
    }

    fun showActivityMessage(activity: FragmentActivity, tag: String, title: String, message: String) {
        show(activity.supportFragmentManager, activity, tag, title, message)
    }

    // A dialog already under tag is shown as it is; only a new one gets title and message.
    private fun show(manager: FragmentManager, owner: LifecycleOwner, tag: String, title: String, message: String) {
        val dialog = manager.findFragmentByTag(tag) as MessageDialog?
            ?: MessageDialog().apply { arguments = bundleOf("title" to title, "message" to message) }
        dialog.show(manager, owner, tag)
    }
}
