package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * A plain message dialog: the "title" and "message" of its arguments and an OK button that closes
 * it.
 */
open class MessageDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    /**
     * Shows the dialog under tag once owner is started, so no transaction runs after its state is
     * saved. While a dialog is already added under tag, nothing more is shown.
     */
    fun show(manager: FragmentManager, owner: LifecycleOwner, tag: String) {
        owner.lifecycleScope.launch {
            owner.withStarted {
                if (!isAdded && manager.findFragmentByTag(tag) == null) showNow(manager, tag)
            }
        }
    }
}
