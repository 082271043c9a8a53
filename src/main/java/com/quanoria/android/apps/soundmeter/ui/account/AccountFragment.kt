/*
 * Builds the sync card's view and keeps it current while the view lives. The data manager comes
 * from the app's singleton component, and a factory builds the view model from it. The view model
 * is bound to the card, and two collectors run on the view's lifecycle. One collector recounts the
 * waiting measurements whenever the sync state changes. The other combines the state, the waiting
 * count and the total to set the subtitle, the progress bar and the button.
 */
package com.quanoria.android.apps.soundmeter.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.databinding2.ProgressCardBinding
import app.soundmeter.di.SingletonComponentImpl
import com.quanoria.android.apps.soundmeter.R
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import sync.SoundDataManagerImpl

/**
 * The sync card that the account details show: the sync's state, the measurements waiting for the
 * cloud among all saved ones, the progress bar while a sync runs, and its button (sync now, or
 * cancel the running sync).
 */
class AccountFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast assumes the application's component is a SingletonComponentImpl; any other type
        // throws ClassCastException here.
        val component = (requireActivity().application as GeneratedComponentManagerHolder).generatedComponent() as SingletonComponentImpl
        val dataManager = component.soundDataManagerProvider.get() as SoundDataManagerImpl
        val viewModel = ViewModelProvider(this, viewModelFactory {
            // The initializer runs only when the provider holds no view model for this fragment,
            // so a re-created view reuses the existing one.
            initializer { AccountViewModelImpl(dataManager, dataManager.syncHelper, dataManager.dao) }
        })[AccountViewModelImpl::class.java]
        val binding = ProgressCardBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.actionButton.setOnClickListener {
            // The state is read when the click happens: non-null means a sync is running, so the
            // button cancels it; otherwise it asks for a sync.
            if (viewModel.state.value != null) viewModel.cancel() else component.syncManagerProvider.get().requestSync()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each change of the sync's state counts the waiting measurements again.
            viewModel.state.collect { viewModel.refresh() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            combine(viewModel.state, viewModel.getProgress(), viewModel.getTotal()) { state, waiting, total ->
                binding.subtitleView.text = getString(R.string.sync_waiting, waiting, total)
                // Keeps max above zero when nothing is saved: total 0 gives max 1 and progress 0.
                binding.progressBar.max = maxOf(total, 1)
                // Shows the measurements already uploaded: a total of 10 with 3 waiting fills 7 of
                // 10.
                binding.progressBar.progress = total - waiting
                binding.progressBar.visibility = if (state != null) View.VISIBLE else View.INVISIBLE
                binding.actionButton.setText(if (state != null) R.string.cancel_uploading else R.string.sync_now)
            }.collect {}
        }
        return binding.root
    }
}
