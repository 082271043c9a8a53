/*
 * Shows the saved measurement history as a pull-to-refresh list backed by a HistoryViewModelImpl.
 * onCreateView inflates a ListRefreshBinding and attaches the view model taken from this
 * fragment's own ViewModelStore. onViewReady then connects refresh, list items, the open-details
 * events and the results under the "DeleteAllConfirmDialog" and "DeleteConfirmDialog" keys to the
 * view model and to small action objects. Every view access goes through the nullable binding, so
 * the order must be onCreateView, then onViewReady, then releaseBinding.
 */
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
import app.ads.Element
import com.quanoria.android.apps.soundmeter.R
import java.io.File
import app.ads.AdDebugManager
import app.databinding2.ListRefreshBinding
import app.ui.dialog.CallbackAdapter
import billing.BillingManager
import dagger.hilt.EntryPoints
import di.HistoryAdapterEntryPoint
import dialogs.ResultListener
import history.DeleteAllClickAction
import history.HiltFragmentBase
import history.HistoryDelegate
import history.HistoryListObserver
import history.HistoryRecycleViewAdapter
import history.OpenDetailsAction
import history.RefreshSetter
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.navigation.Navigation
import app.navigation.NavigationKey
import app.ads.preload.SwitchLambda
import recycler.AdapterCleanupObserver
import results.registerResultListener
import navigation.Routing
import app.talvilio.ServiceAction

/**
 * Fragment showing saved history. View state lives in `binding`, which is only valid between
 * onCreateView and releaseBinding.
 */
class HistoryFragment : HiltFragmentBase<HistoryDelegate>() {
    /**
     * Supplies the fragment on which both confirmation dialog results are listened for.
     */
    @Inject
    lateinit var routing: Routing

    @Inject
    lateinit var advertViewer: AdDebugManager

    /** The billing object: the row's details and CSV share ask it whether the user is premium. */
    @Inject
    lateinit var billing: BillingManager

    override val navigationKey: NavigationKey
        get() = Navigation("HistoryView", R.menu.history)

    /**
     * Read through the binding, so this throws if it is accessed before onCreateView or after
     * releaseBinding.
     */
    public override val viewModel: HistoryDelegate
        get() = requireNotNull(binding!!.viewModel)

    /**
     * Every menu item id goes to DeleteAllClickAction; running it in the view lifecycle scope
     * cancels it when the view is destroyed.
     */
    override fun handleMenuItem(itemId: Int) {
        viewLifecycleOwner.lifecycleScope.launch { DeleteAllClickAction(this@HistoryFragment, itemId)() }
    }

    /**
     * Reads binding and viewModel throughout, so it has to run after onCreateView and before
     * releaseBinding, or the first access throws.
     */
    public override fun onViewReady(savedInstanceState: Bundle?) {
        // Swiping only calls refresh; the refresh state then comes back from the view model
        // through getRefreshState and is handed to RefreshSetter.
        binding!!.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        observe(viewModel.getRefreshState()) { RefreshSetter(this)(it) }

        val list = binding!!.listView
        val historyAdapter = EntryPoints.get(this, HistoryAdapterEntryPoint::class.java).adapter.get()
        list.setHasFixedSize(false)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = historyAdapter
        // Detach the adapter together with the view lifecycle of the hosting fragment
        FragmentManager.findFragment<Fragment>(list).viewLifecycleOwner.lifecycle
            .addObserver(AdapterCleanupObserver(list))

        // Read back from the list and cast, so the callbacks land on the adapter just installed; a
        // provider returning another adapter type makes this throw ClassCastException.
        val adapter = binding!!.listView.adapter as HistoryRecycleViewAdapter
        adapter.callbacks = CallbackAdapter(3, CallbackAdapter(16, this))
        // getListItems is typed StateFlow<*>, so each emission is cast to a nullable Element list
        // before HistoryListObserver gets it.
        @Suppress("UNCHECKED_CAST")
        observe(viewModel.getListItems()) { HistoryListObserver(this)(it as List<Element>?) }

        // Both confirmations are registered the same way on routing.fragment, each under its
        // dialog's key, with its callback wrapped twice in ResultListener.
        val deleteAllRouting = routing
        val deleteAllCallback = CallbackAdapter(13, ServiceAction(9, this))
        registerResultListener(
            deleteAllRouting.fragment,
            "DeleteAllConfirmDialog",
            ResultListener(ResultListener(deleteAllCallback, 1), 0)
        )

        val deleteRouting = routing
        val deleteCallback = CallbackAdapter(14, SwitchLambda(28, this))
        registerResultListener(
            deleteRouting.fragment,
            "DeleteConfirmDialog",
            ResultListener(ResultListener(deleteCallback, 1), 0)
        )

        // Open-details events arrive as Any and are cast to a pair of a file and an optional
        // string; any other payload throws inside the collector.
        @Suppress("UNCHECKED_CAST")
        observe(viewModel.getOpenDetailsEvents()) { OpenDetailsAction(this)(it as Pair<File, String?>) }
    }


    /**
     * Uses the private setter; from here on binding, viewModel and onViewReady all throw until
     * onCreateView runs again.
     */
    override fun releaseBinding() {
        binding = null
    }

    /**
     * The view model comes from this fragment's ViewModelStore, so it outlives the view and the
     * binding, which are inflated anew on each call.
     */
    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ListRefreshBinding.inflate(inflater, container, false)
        binding.setViewModel(ViewModelProvider(viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras)[HistoryViewModelImpl::class.java])

        // Data-bound observers follow the view's lifecycle rather than the fragment's, so they end
        // when the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner())
        this.binding = binding
        return this.binding!!.getRoot()
    }

    /**
     * requireNotNull makes every access after releaseBinding throw IllegalArgumentException instead
     * of handing back null.
     */
    var binding: ListRefreshBinding? = null
        get() = requireNotNull(field)
        private set

}
