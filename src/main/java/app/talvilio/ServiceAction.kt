package app.talvilio

import androidx.lifecycle.lifecycleScope
import com.quanoria.android.apps.soundmeter.ui.history.HistoryFragment
import com.quanoria.android.apps.soundmeter.ui.service.SoundService
import kotlinx.coroutines.launch

/**
 * Picks a branch by kind; target must be the type that branch casts it to, otherwise a
 * ClassCastException is thrown.
 */
class ServiceAction(
    val kind: Int,
    val target: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        when(kind) {
            0 -> {
                val service = target as SoundService
                // Returns at once; the check runs in the service's lifecycle scope and is
                // cancelled when the service is destroyed.
                service.lifecycleScope.launch {
                    startIfPermittedCoroutine(service)
                }
            }
            else -> {
                val fragment = target as HistoryFragment
                fragment.viewModel.deleteAll()
                return Unit
            }
        }
        // Branch 0 ends here and yields Unit.
        return Unit
    }
}
