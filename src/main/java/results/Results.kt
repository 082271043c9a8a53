package results

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener

/**
 * Listens for the results posted under requestKey to fragment's manager (where app.ui.dialog's
 * showDialog shows a dialog for fragment), while fragment is started. A later listener for the same
 * key replaces this one.
 */
fun registerResultListener(fragment: Fragment, requestKey: String, listener: FragmentResultListener) {
    fragment.parentFragmentManager.setFragmentResultListener(requestKey, fragment, listener)
}
