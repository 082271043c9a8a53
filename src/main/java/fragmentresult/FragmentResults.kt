package fragmentresult

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

/** Fragment results for the account screens. */
object FragmentResults {
    /** Gives [listener] (request key, bundle) of each result posted under [key] for [fragment]. */
    fun listen(fragment: Fragment, key: String, listener: (Any?, Any?) -> Any?) =
        fragment.setFragmentResultListener(key) { requestKey, bundle -> listener(requestKey, bundle) }
}
