/*
 * Shows a line chart of sound readings with a zoom button and a details menu. onCreateView
 * inflates the binding and stores a DetailsViewModelImpl on it. onViewReady hands the chart and
 * the current config to the injected ChartController, then starts the first load. After that,
 * config and readings changes reach the chart through ChartConfigApplier and ChartDataApplier.
 * Menu actions go to ToolbarActionHandler.
 */
package com.quanoria.android.apps.soundmeter.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ads.AdDebugManager
import app.chart.ChartController
import app.chart.loadData
import app.details.ChartConfigApplier
import app.details.ChartDataApplier
import app.details.HiltDetailsFragment
import app.details.ToolbarActionHandler
import com.quanoria.android.apps.soundmeter.R
import com.github.mikephil.charting.charts.LineChart
import dagger.hilt.android.AndroidEntryPoint
import app.databinding2.ChartBinding
import details.DetailsViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.navigation.Navigation
import app.navigation.NavigationKey

@AndroidEntryPoint
class DetailsFragment : HiltDetailsFragment<DetailsViewModel>() {
    @Inject
    lateinit var chartManager: ChartController
    /**
     * Built anew on each read, pairing the "DetailsView" name with the details menu resource.
     */
    override val navigationKey: NavigationKey
        get() = Navigation("DetailsView", R.menu.details)

    @Inject
    lateinit var advertViewer: AdDebugManager

    /**
     * Non-null only between onCreateView and releaseBinding. binding and viewModel throw
     * outside that window.
     */
    private var _binding: ChartBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        val binding = ChartBinding.inflate(inflater, container, false)
        // The view model is kept on the binding, and viewModel reads it from there.
        binding.viewModel = ViewModelProvider(this)[DetailsViewModelImpl::class]
        // Binding expressions then follow the view's lifecycle, not the fragment's, which outlives
        // its view.
        binding.lifecycleOwner = viewLifecycleOwner
        this._binding = binding
        // Goes through the throwing getter, which cannot fail here because _binding was just set.
        return this.binding.root
    }

    override fun handleMenuItem(itemId: Int) {
        // Bound to the view lifecycle, so the action is cancelled if the view goes away.
        viewLifecycleOwner.lifecycleScope.launch {
            ToolbarActionHandler(this@DetailsFragment, itemId)()
        }
    }

    override fun releaseBinding() {
        _binding = null
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        // The fragment itself receives the zoom click.
        binding.zoomButton.setOnClickListener(this)
        val controller = chartManager
        val chart: LineChart = binding.chart
        // A snapshot taken at this moment; later config changes arrive through the observe call
        // below.
        val config = viewModel.getChartConfig().value
        // The chart and config are assigned before setupChart and updateAxes, and the load below
        // uses the same snapshot.
        controller.chart = chart
        controller.chartConfig = config
        controller.setupChart()
        controller.updateAxes()
        // Runs in the controller's lifecycle owner's scope, not the view's, so its cancellation
        // follows that owner.
        controller.lifecycleOwner.lifecycleScope.launch(
                block = { controller.loadData(config) }
        )
        observe(viewModel.getChartConfig()) { chartConfig -> ChartConfigApplier(this)(chartConfig) }
        // The readings replace the chart's seeded point once the file is read.
        observe(viewModel.fileState) { readings -> ChartDataApplier(this)(readings) }
    }

    /**
     * Both getters fail with IllegalArgumentException when the binding or its view model is unset.
     */
    public override val viewModel: DetailsViewModel
        get() = binding.viewModel
            ?: throw IllegalArgumentException("Required value was null.")

    val binding: ChartBinding
        get() = _binding ?: throw IllegalArgumentException("Required value was null.")
}
