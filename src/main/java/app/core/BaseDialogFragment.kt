package app.core

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Where a [BaseDialogFragment] is: open, or finished ([Done]) by its button or its own work. */
sealed interface DialogState

object Open : DialogState

object Done : DialogState

/**
 * What a [BaseDialogFragment] shows: texts, its button's label, an optional content layout and an
 * optional second button ([Cancel]).
 */
class DialogContent(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val layout: Int? = null,
    val negativeText: String? = null
)

/**
 * A dialog built from [createContent]. When it closes, its tag gets a fragment result from the
 * fragment manager it was shown in: [createResult] of the button pressed, with "done" (whether it
 * was finished, [Done]) and "action" ([Confirm] for the first button, else [Cancel]).
 */
abstract class BaseDialogFragment : DialogFragment() {
    var state: DialogState = Open

    private var result = Bundle()

    private var action: Action = Cancel

    /** The result of closing by [action]; read while the dialog's views are there. */
    open fun createResult(action: Action): Bundle = Bundle()

    abstract fun createContent(): DialogContent

    /** The content layout inflated, or null when the content has none. */
    open fun createView(activity: FragmentActivity): View? =
        createContent().layout?.let { activity.layoutInflater.inflate(it, null) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val content = createContent()
        return MaterialAlertDialogBuilder(activity)
            .setTitle(content.title)
            .setMessage(content.message)
            .setView(createView(activity))
            .setPositiveButton(content.positiveText) { _, _ ->
                state = Done
                action = Confirm
                result = createResult(Confirm)
            }
            .apply { content.negativeText?.let { setNegativeButton(it) { _, _ -> result = createResult(Cancel) } } }
            .create()
    }

    /** Shows this dialog under [tag] unless it is shown already, [owner] is gone or the state is saved. */
    fun showDialog(fragmentManager: FragmentManager, owner: LifecycleOwner, tag: String) {
        if (isAdded || fragmentManager.isStateSaved ||
            owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        show(fragmentManager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val tag = tag ?: return
        if (!parentFragmentManager.isStateSaved) {
            result.putBoolean("done", state == Done)
            result.putParcelable("action", action)
            parentFragmentManager.setFragmentResult(tag, result)
        }
    }
}
