package com.quanoria.android.apps.soundmeter.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.chart.ChartController
import com.github.mikephil.charting.charts.LineChart
import dagger.hilt.android.AndroidEntryPoint
import app.databinding2.ChartBinding
import dates.DateFormatter
import details.DetailsViewModel
import app.ui.front.HiltFragmentBase
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigation.Navigator
import app.navigation.Navigation
import screens.ScreenNavigation

@AndroidEntryPoint
class DetailsFragment : HiltFragmentBase<DetailsViewModel>() {
    @Inject
    lateinit var chartManager: ChartController
    override val navigation: Navigation
        get() = ScreenNavigation("DetailsView", 2131689473)

    @Inject
    lateinit var navigator: Navigator
    /**
     * Non-null only between onCreateView and onDestroyBinding. getBinding and getViewModel throw
     * outside that window.
     */
    private var binding: ChartBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        val binding = ChartBinding.inflate(inflater, container, false)
        // The view model is kept on the binding, and getViewModel reads it from there.
        binding.viewModel = ViewModelProvider(this)[DetailsViewModelImpl::class]
        // Data-binding observers follow the view's lifecycle, not the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        return getBinding().root
    }

    @Inject
    lateinit var dateFormatter: DateFormatter

    override fun onMenuItemSelected(itemId: Int) {

        // Bound to the view lifecycle, so the capture is cancelled if the view goes away.
        viewLifecycleOwner.lifecycleScope.launch {
            getViewModel().onBitmap(getBinding().chart.chartBitmap)
        }
    }

    override fun onDestroyBinding() {
        binding = null
    }

    override fun onViewCreated(data: Bundle?) {
        getBinding().toggleButton.setOnClickListener(this)
        val fragment = chartManager
        val view: LineChart = getBinding().chart
        // One snapshot drives the first setup and load. Later changes arrive through the observer
        // below.
        val config = getViewModel().getChartConfig().value
        fragment.chart = view
        fragment.chartConfig = config
        fragment.setupChart()
        fragment.updateAxes()
        // loadData runs in chartManager's own lifecycle scope, not the view's scope.
        fragment.lifecycleOwner.lifecycleScope.launch(
                block = { fragment.loadData(config) }
        )
        observe(getViewModel().getChartConfig()) { chartConfig -> chartManager.applyConfig(chartConfig) }
        // The initial null is skipped, so sharing starts only after onBitmap delivers an image.
        observe(getViewModel().getBitmapState()) { bitmap -> if (bitmap != null) navigator.shareImage(bitmap) }
    }

    override fun getViewModel(): DetailsViewModel {
        return getBinding().viewModel
            ?: throw IllegalArgumentException("Required value was null.")
    }

    fun getBinding(): ChartBinding {
        return binding ?: throw IllegalArgumentException("Required value was null.")
    }
}
