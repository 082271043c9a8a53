package com.quanoria.android.apps.soundmeter.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdDebugManager
import app.databinding2.ListRefreshBinding
import callbacks.CallbackLambda
import common.ActionCallback
import di.HistoryAdapterEntryPoint
import dialogs.DialogResults
import entrypoints.EntryPointProvider
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.navigation.Navigation
import navigation.ScreenNavigation
import app.ads.preload.SwitchLambda
import recycler.AdapterCleanupObserver
import results.ResultListenerLambda
import routing.Routing
import app.talvilio.ServiceAction

/**
 * Fragment showing saved history. View state lives in `binding`, which is only valid between
 * onCreateView and clearBinding.
 */
class HistoryFragment : HiltFragmentBase<HistoryDelegate>() {
    @Inject
    lateinit var routing: Routing

    @JvmField
    @Inject
    var navigator: AdDebugManager? = null

    @JvmField
    @Inject
    var messenger: ActionCallback? = null


    public override fun getNavigationKey(): Navigation {
        return ScreenNavigation("HistoryView", 2131689475)
    }

    /**
     * Read through the binding, so this throws if it is accessed before onCreateView or after
     * clearBinding.
     */
    public override val viewModel: HistoryDelegate
        get() = requireNotNull(binding!!.viewModel)

    override fun handleMenuItem(itemId: Int) {
        // Runs on the view lifecycle scope, so a pending menu action is cancelled when the view is
        // destroyed rather than the fragment.
        viewLifecycleOwner.lifecycleScope.launch(block = MenuItemAction(this, itemId))
    }

    public override fun onViewCreated(savedInstanceState: Bundle?) {
        binding!!.refreshLayout.setOnRefreshListener(HistoryFragmentRefresh(this))
        launch(viewModel.getEventFlow(), RefreshSetter(this))

        val list = binding!!.recyclerView
        val history = EntryPointProvider.get(HistoryAdapterEntryPoint::class.java, this).adapter.get()
        list.setHasFixedSize(false)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = history
        // Detach the adapter together with the view lifecycle of the hosting fragment
        FragmentManager.findFragment<Fragment>(list).viewLifecycleOwner.lifecycle
            .addObserver(AdapterCleanupObserver(list, 1))

        // The cast assumes the entry point supplies a HistoryRecycleViewAdapter. Any other adapter
        // type throws ClassCastException here.
        val adapter = binding!!.recyclerView.adapter as HistoryRecycleViewAdapter
        adapter.callbacks = CallbackLambda(3, CallbackLambda(16, this))
        launch(viewModel.getLeftSeries(), HistoryListObserver(this))

        val deleteAllRouting = routing
        val deleteAllCallback = CallbackLambda(13, ServiceAction(9, this))
        // Each listener is keyed by the tag its dialog posts results under. The string must match
        // the tag the dialog uses exactly, or the result is never delivered.
        DialogResults.setResultListener(
            deleteAllRouting.fragment,
            "DeleteAllConfirmDialog",
            ResultListenerLambda(ResultListenerLambda(deleteAllCallback, 1), 0)
        )

        val deleteRouting = routing
        val deleteCallback = CallbackLambda(14, SwitchLambda(28, this))
        DialogResults.setResultListener(
            deleteRouting.fragment,
            "DeleteConfirmDialog",
            ResultListenerLambda(ResultListenerLambda(deleteCallback, 1), 0)
        )

        launch(viewModel.getSamplesFlow(), HistoryEventCollector(this))
    }


    override fun clearBinding() {
        binding = null
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = ListRefreshBinding.inflate(inflater, container, false)
        // Resolved from the fragment's ViewModelStore, so the same instance is returned until that
        // store is cleared.
        binding.viewModel = (ViewModelProvider(getViewModelStore(),
            getDefaultViewModelProviderFactory(),
            getDefaultViewModelCreationExtras())[HistoryViewModelImpl::class.java]) as HistoryViewModelImpl

        // Ties data-binding observation to the view lifecycle, so the layout stops observing once
        // the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner())
        this.binding = binding
        return this.binding!!.getRoot()
    }

    /**
     * requireNotNull makes every access after clearBinding throw IllegalArgumentException instead
     * of handing back null.
     */
    var binding: ListRefreshBinding? = null
        get() = requireNotNull(field)

}
