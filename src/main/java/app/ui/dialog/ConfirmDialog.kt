package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.core.Action
import app.core.Cancel
import app.core.Confirm
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * A question with a positive and a negative button. The button that closes it posts a fragment
 * result under the dialog's tag: the "args" it was shown with plus "action" ([Confirm] or
 * [Cancel]). Closed by back or a touch outside, it posts nothing.
 */
class ConfirmDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(arguments.getString("title"))
            .setMessage(arguments.getString("message"))
            .setPositiveButton(arguments.getString("positiveText")) { _, _ -> postResult(Confirm) }
            .setNegativeButton(arguments.getString("negativeText")) { _, _ -> postResult(Cancel) }
            .create()
    }

    private fun postResult(action: Action) {
        val result = Bundle(requireNotNull(requireArguments().getBundle("args")))
        result.putParcelable("action", action)
        setFragmentResult(requireNotNull(tag), result)
    }
}

/**
 * Shows a [ConfirmDialog] under tag in host's fragment manager once owner is started; while a
 * dialog is already added under tag, nothing more is shown. Its result comes back under tag to the
 * listener that results.registerResultListener set for host.
 */
fun showDialog(
    host: Fragment,
    tag: String,
    owner: LifecycleOwner = host,
    title: String,
    message: String,
    positiveText: String,
    negativeText: String,
    args: Bundle
) {
    val dialog = ConfirmDialog()
    dialog.arguments = bundleOf(
        "title" to title,
        "message" to message,
        "positiveText" to positiveText,
        "negativeText" to negativeText,
        "args" to args
    )
    owner.lifecycleScope.launch {
        owner.withStarted {
            val manager = host.parentFragmentManager
            if (manager.findFragmentByTag(tag) == null) dialog.showNow(manager, tag)
        }
    }
}
