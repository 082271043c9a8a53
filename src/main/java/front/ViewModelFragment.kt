package front

import android.os.Bundle
import android.view.View
import app.navigation.BaseViewModel
import app.navigation.BaseViewModelFragment

/**
 * A view-model screen that builds its view in [onViewReady] and lets go of its binding in
 * [releaseBinding]; FrontFragment's base, through its Hilt base InjectedFragment.
 */
abstract class ViewModelFragment<T : BaseViewModel> : BaseViewModelFragment<T>() {

    /** Called once the view exists and the view model's flows are collected. */
    protected abstract fun onViewReady(savedInstanceState: Bundle?)

    /** Called when the view is destroyed. */
    protected abstract fun releaseBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
    }
}
