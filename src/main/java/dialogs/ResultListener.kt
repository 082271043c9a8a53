package dialogs

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener
import app.core.Action

/**
 * Hands a dialog's fragment result on to a two-argument callback. kind 0 is the
 * FragmentResultListener: inner gets (requestKey, result). kind 1 reads the dialog's action out
 * of the result: inner gets (action, result), the result still holding the dialog's args.
 */
class ResultListener(
    private val inner: (Any?, Any?) -> Any?,
    private val kind: Int
) : FragmentResultListener, (Any?, Any?) -> Unit {

    override fun onFragmentResult(requestKey: String, result: Bundle) = invoke(requestKey, result)

    override fun invoke(key: Any?, result: Any?) {
        val bundle = result as Bundle
        when (kind) {
            0 -> inner(key, bundle)
            else -> inner(BundleCompat.getParcelable(bundle, "action", Action::class.java), bundle)
        }
    }
}
