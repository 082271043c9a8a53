/*
 * Unpacks a file and an optional cloud name, the same Pair shape that PrepareDetailsAction emits,
 * and navigates to downloadFragment with both values in the bundle.
 */
package history

import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import androidx.core.os.bundleOf
import com.quanoria.android.apps.soundmeter.R
import java.io.File

/** Opens the details screen of a measurement's file. */
class OpenDetailsAction(
    private val fragment: HistoryFragment,
) {
    suspend operator fun invoke(pair: Pair<File, String?>) {
        val (file, cloudFileName) = pair
        fragment.routing.navigate(
            R.id.downloadFragment, bundleOf("file" to file, "cloudFileName" to cloudFileName)
        )
    }
}
