package app.navigation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseViewModelFragment<T : BaseViewModel> : NavigationFragment() {
    abstract val viewModel: T

    @CallSuper
    final override fun onPause() {
        // Exceptions from subclass pause work are swallowed so super.onPause, with its orientation
        // reset, always runs.
        runCatching { onBeforePause() }
        super.onPause()
    }

    open fun onBeforePause(): Unit = Unit

    @CallSuper
    final override fun onStart() {
        super.onStart()
        // isStarted is true exactly between onStart and onStop.
        viewModel.isStarted.value = true
    }

    @CallSuper
    final override fun onStop() {
        super.onStop()
        viewModel.isStarted.value = false
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.errorFlow.collectWhenStarted { (message, _) ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
        viewModel.messageFlow.collectWhenStarted { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        viewModel.finishFlow.collectWhenStarted { activity?.finish() }
        // navigationFlow carries the Intents the ViewModel asks to open (a file, a share sheet).
        viewModel.navigationFlow.collectWhenStarted { intent -> startActivity(intent) }
        // Disables the fragment's root view while loadingState is true.
        viewModel.loadingState.collectWhenStarted { loading -> view?.isEnabled = !loading }
        // Runs after all collectors are launched and before onFirstLoad, so restored state is in
        // place for the first load.
        onViewCreated(savedInstanceState)
        // Skipped while delayer.activeCount is positive, so onFirstLoad is not started again while
        // delayer work is active.
        if (viewModel.delayer.activeCount <= 0) viewModel.onFirstLoad()
    }

    /** Called once the view and the view model's collectors are set up; restores saved state. */
    protected open fun onViewCreated(savedInstanceState: Bundle?): Unit = Unit

    /** Drops the view's binding when the view goes. */
    protected open fun clearBinding(): Unit = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        clearBinding()
    }

    /** Collects [flow] while the view is at least started; a new value cancels the last block. */
    protected fun <V> observe(flow: Flow<V>, block: suspend (V) -> Unit) = flow.collectWhenStarted(block)

    // Collects only while the view lifecycle is at least started; a new value cancels the previous block.
    protected fun <V> Flow<V>.collectWhenStarted(block: suspend (V) -> Unit) {
        // Tied to viewLifecycleOwner, so collection ends when the view is destroyed, not the
        // fragment.
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.whenStarted { collectLatest(block) } }
    }
}
