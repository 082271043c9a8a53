package reward

import android.content.DialogInterface
import androidx.fragment.app.setFragmentResult
import app.core.Confirm
import androidx.core.os.bundleOf
import dialogs.MessageDialog

/** Tells that a reward was earned ("message"); closing it posts a result under its tag. */
class RewardSuccessDialog : MessageDialog() {
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        tag?.let { setFragmentResult(it, bundleOf("action" to Confirm)) }
    }
}
