package app.settings

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** A list dialog's texts: its [title], the [actionPrompt] above the list and the [items]. */
class Screen(val title: String, val actionPrompt: String, val items: List<String>)

/** What was done in a list dialog. */
sealed interface Action

/** The item at [index] was picked. */
class SelectLanguageAction(val index: Int) : Action

/**
 * A list dialog built from [createScreen]: picking an item closes it and hands [onAction] a
 * [SelectLanguageAction], whose bundle is posted as the fragment result under the dialog's tag.
 */
abstract class BaseSettingsFragment : DialogFragment() {
    abstract fun createScreen(): Screen

    abstract fun onAction(action: Action): Bundle

    /** The result of a pick: the dialog's arguments. */
    fun resultBundle(): Bundle = arguments ?: Bundle()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val screen = createScreen()
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, screen.items)
        list.setOnItemClickListener { _, _, position, _ ->
            val result = onAction(SelectLanguageAction(position))
            tag?.let { parentFragmentManager.setFragmentResult(it, result) }
            dismiss()
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(screen.title)
            .setMessage(screen.actionPrompt)
            .setView(list)
            .create()
    }

    /** Shows this dialog under [tag] unless it is shown already, [owner] is gone or the state is saved. */
    fun showDialog(fragmentManager: FragmentManager, owner: LifecycleOwner, tag: String) {
        if (isAdded || fragmentManager.isStateSaved ||
            owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        show(fragmentManager, tag)
    }
}
