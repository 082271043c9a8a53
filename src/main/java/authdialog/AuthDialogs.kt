package authdialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.auth.AuthParcelable
import app.core.Action
import app.core.BaseDialogFragment
import app.core.DialogContent
import app.ui.dialog.showDialog
import com.google.android.material.textfield.TextInputEditText
import com.quanoria.android.apps.auth.lib.android.R

/** Shows the terms before a sign-in or registration; its result "AuthTermsDialog" carries "mMode". */
fun showTermsDialog(fragment: Fragment, mode: AuthParcelable) = showDialog(
    fragment, "AuthTermsDialog",
    title = fragment.getString(R.string.auth_terms_title),
    message = fragment.getString(R.string.auth_terms_message),
    positiveText = fragment.getString(R.string.auth_terms_accept),
    negativeText = fragment.getString(R.string.cancel),
    args = bundleOf("mMode" to mode)
)

/**
 * Asks for the e-mail address whose password to reset. Its result "AuthForgotPasswordDialog"
 * carries the address as "text" and the arguments it was shown with as "additionalArgs".
 */
class ForgotPasswordDialog : BaseDialogFragment() {
    private var input: TextInputEditText? = null

    override fun createContent() = DialogContent(
        getString(R.string.auth_forgot_password_title), getString(R.string.auth_forgot_password_message),
        getString(R.string.auth_forgot_password_send), R.layout.auth_dialog_email, getString(R.string.cancel)
    )

    override fun createView(activity: FragmentActivity): View =
        activity.layoutInflater.inflate(R.layout.auth_dialog_email, null).also { view ->
            val field = requireNotNull(view.findViewById<TextInputEditText>(R.id.auth_dialog_email_input))
            field.setText(requireArguments().getString("text"))
            input = field
        }

    override fun createResult(action: Action): Bundle = bundleOf(
        "text" to input?.text?.toString()?.trim(),
        "additionalArgs" to requireArguments()
    )

    companion object {
        /** Shows the dialog from [fragment] with [email] filled in. */
        fun show(fragment: Fragment, email: String) = ForgotPasswordDialog().apply {
            arguments = bundleOf("text" to email)
        }.showDialog(fragment.parentFragmentManager, fragment.viewLifecycleOwner, "AuthForgotPasswordDialog")
    }
}
