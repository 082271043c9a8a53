package app.permission

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner

/**
 * Explains why a permission is asked (argument "messageKey"). Closing it, by its button or
 * otherwise, posts a result under its tag, on which [PermissionRequester] asks the system.
 */
class RationaleDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString("messageKey"))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        tag?.let { setFragmentResult(it, Bundle()) }
    }

    /** Shows the dialog under [tag] unless it is already shown for [owner]. */
    fun showDialog(manager: FragmentManager, owner: LifecycleOwner, tag: String) {
        if (!isAdded) {
            show(manager, tag)
        }
    }
}
