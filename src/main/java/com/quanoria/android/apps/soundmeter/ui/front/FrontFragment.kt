/*
 * Drives a live sound-meter screen by feeding each measurement from the view model into a scale
 * list, a line chart, a decibel readout, a colour gradient and a ball indicator. onCreateView
 * inflates the binding and attaches a FrontViewModelImpl; onViewReady then wires the buttons and
 * list, configures the injected AverageChartController and its chart, and subscribes to the view
 * model's flows. Each soundData emission reaches showMeasurement, which refreshes every widget
 * from one level value. The binding exists only from onCreateView until releaseBinding, and every
 * member that reads it throws outside that window.
 */
package com.quanoria.android.apps.soundmeter.ui.front

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.AverageChartController
import app.chart.IntensityColorScale
import app.chart.TimeAxisFormatter
import app.chart.runUpdates
import app.databinding2.MeterFragmentBinding
import app.navigation.Navigation
import app.navigation.NavigationKey
import app.navigation.OrientationMode
import app.settings.readChartConfig
import app.sound.data.NewSoundData
import app.sound.scale.IntensityScale
import app.ui.front.ChartConfigCollector
import app.ui.front.ChartWindowCollector
import app.ui.front.FrontFragmentAction
import app.ui.front.IntensityScaleCollector
import app.ui.front.ItemAdapter
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import datastore.AppDataStore
import dataview.IntensityScaleDataView
import dataview.SoundDataView
import format.TimeFormatter
import dagger.hilt.android.AndroidEntryPoint
import dialogs.ResultListener
import front.FrontViewModel
import app.ui.front.InjectedFragment
import javax.inject.Inject
import keys.levelKey
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import navigation.ResetCallbacks
import navigation.Routing
import results.registerResultListener
import app.permission.PermissionRequester
import viewer.AdvertViewer
import app.sound.data.ChartConfig
import text.syncTextSizes
import com.quanoria.android.apps.soundmeter.R

@AndroidEntryPoint
class FrontFragment : InjectedFragment<FrontViewModel>() {

    @Inject
    lateinit var dataFormatter: TimeFormatter

    @Inject
    lateinit var intensityChartManager: AverageChartController

    @Inject
    lateinit var routing: Routing

    @Inject
    lateinit var dataStore: AppDataStore

    @Inject
    lateinit var gradientHelper: IntensityColorScale

    lateinit var advertViewer: AdvertViewer
    lateinit var recordPermissionHandler: PermissionRequester
    lateinit var notificationPermissionHandler: PermissionRequester
    /**
     * Set in onCreateView and cleared in releaseBinding; the binding getter turns a null here into
     * an IllegalArgumentException.
     */
    private var _binding: MeterFragmentBinding? = null
    /**
     * Shared by the recycler view and showMeasurement, which reads its scale and moves its
     * selectedPosition.
     */
    internal val adapter = ItemAdapter()

    /**
     * A new Navigation is built on each read, locking this screen to portrait with the front menu.
     */
    override val navigationKey: NavigationKey
        get() = Navigation("FrontView", R.menu.front, OrientationMode.LockPortrait)

    /**
     * Drops updates unless the lifecycle is at least STARTED. When the source is not a
     * NewSoundData or has no latest entry, the level falls back to 0.0, so every widget shows a
     * silent reading.
     */
    private fun showMeasurement(measurement: SoundDataView) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val session = measurement.source as? NewSoundData
            val level = session?.latestEntry?.soundLevel ?: 0.0

            // Highlight the scale row that contains the current level.
            if (binding.recyclerView.visibility == View.VISIBLE) {
                val scale = adapter.scale
                if (scale != null) {
                    // Picks the first row whose upper bound exceeds the level. With bounds 30, 60
                    // and 90, a level of 45 gives index 1. A level at or above every bound gives
                    // -1, and require then throws IllegalArgumentException.
                    val index = scale.levels.indexOfFirst { level < it.upperBound }
                    require(index >= 0)
                    val previous = adapter.selectedPosition
                    adapter.selectedPosition = index
                    // Both rows are notified with a Unit payload only when the selection moves, so
                    // the old row loses its highlight and the new row gains it.
                    if (previous != index) {
                        adapter.notifyItemChanged(index, Unit)
                        adapter.notifyItemChanged(previous, Unit)
                    }
                }
            }

            // Add a chart point at most once per sampling interval while recording.
            val chartManager = intensityChartManager
            // With no session the chart updates on every call. Otherwise it updates only once
            // lastUpdate plus period divided by the point count is in the past. A 60 s period with
            // 120 points gives one point every 0.5 s.
            if (session == null ||
                chartManager.lastUpdate + chartManager.period / chartManager.averages.pointCount(chartManager.period) <
                Clock.System.now()
            ) {
                chartManager.updateData()
                // The timestamp is taken after updateData, so the next interval counts from when
                // this point was added.
                chartManager.lastUpdate = Clock.System.now()
            }

            // The scale flow's value is cast to IntensityScale, and levelOf chooses the label and
            // description shown for this level.
            val intensityLevel = (viewModel.scale.value as IntensityScale).levelOf(level)
            binding.intensityScale.item = IntensityScaleDataView(intensityLevel.label, intensityLevel.description, true)
            binding.intensityScale.executePendingBindings()

            // Builds the number followed by " dB", with the unit drawn at 0.2 times the number's
            // size.
            val builder = SpannableStringBuilder()
            builder.append(dataFormatter.formatDecibels(level))
            val sizeSpan = RelativeSizeSpan(0.2f)
            val start = builder.length
            builder.append(" dB")
            builder.setSpan(sizeSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // SpannedString keeps an immutable copy, so the builder is not shared with the view.
            binding.valueText.text = SpannedString(builder)

            // Drawables are cached by levelKey(level), so repeated levels reuse one gradient. The
            // level is clamped into the helper's range and normalised; the colour window is then
            // that position plus or minus spread, clamped to 0..1. With range 30..130, level 80
            // and spread 0.1, the position is 0.5 and the window is 0.4..0.6.
            binding.levelGradientView.background = gradientHelper.cache.getOrPut(levelKey(level)) {
                val (low, high) = gradientHelper.range
                val position = (min(high, max(low, level)) - low) / (high - low)
                val end = max(0.0, min(1.0, gradientHelper.spread + position))
                val begin = max(0.0, min(1.0, position - gradientHelper.spread))
                GradientDrawable().apply {
                    setColors(intArrayOf(gradientHelper.colorAt(begin), gradientHelper.colorAt(end)))
                    setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                    setGradientType(GradientDrawable.LINEAR_GRADIENT)
                    setShape(GradientDrawable.RECTANGLE)
                    setCornerRadius(24.0f)
                }
            } as Drawable

            val ballView = binding.ballView
            // The ball's range comes from the stored chart config's zoom range, not the gradient
            // helper's range. With zoom range 20..120, a level of 70 gives a target of 0.5.
            val (low, high) = readChartConfig(dataStore.current()).getZoomRange()
            val clamped = min(high, max(low, level))
            val previousTarget = ballView.targetLevel
            ballView.targetLevel = ((clamped - low) / (high - low)).toFloat()
            // At silence, or when the previous target was 0, the current position jumps straight
            // to the target and is redrawn instead of animating from zero.
            if (level == 0.0 || previousTarget == 0.0f) {
                ballView.currentLevel = ballView.targetLevel
                ballView.invalidate()
            }
            ballView.updateAnimation()
        }
    }

    override fun handleMenuItem(itemId: Int) {
        // Runs in the view lifecycle scope, so a pending menu action is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            routing.openMenuItem(itemId)
        }
    }

    override fun releaseBinding() {
        // After this, binding and viewModel throw until onCreateView runs again.
        _binding = null
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        binding.run {
            // The fragment itself is passed as the click listener for all four buttons.
            zoomButton.setOnClickListener(this@FrontFragment)
            chartButton.setOnClickListener(this@FrontFragment)
            startButton.setOnClickListener(this@FrontFragment)
            calibrateButton.setOnClickListener(this@FrontFragment)

            recyclerView.run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = this@FrontFragment.adapter
            }
        }

        // Scale changes after setup are pushed through IntensityScaleCollector. The chart
        // controller below receives only the value current at this moment.
        observe(viewModel.scale) { scale ->
            IntensityScaleCollector(this).collect(scale as IntensityScale)
        }

        observe(viewModel.chartPeriod) { period ->
            ChartWindowCollector(this).collect(period as Duration)
        }

        // The controller must receive the chart, config, scale and period before updateAxes,
        // updateData or runUpdates use them. The values are the flows' current values, cast to
        // their concrete types.
        val chartManager = intensityChartManager
        val intensityChart = binding.chart
        val chartConfig = viewModel.chartConfig.value as ChartConfig
        val intensityScale = viewModel.scale.value as IntensityScale
        val period = viewModel.chartPeriod.value as Duration
        chartManager.chart = intensityChart
        chartManager.chartConfig = chartConfig
        chartManager.intensityScale = intensityScale
        chartManager.period = period

        // Clear any previous chart state before configuring it.
        intensityChart.clear()
        // Zero offsets let the plot fill the whole view.
        intensityChart.setViewPortOffsets(0f, 0f, 0f, 0f)

        val description = Description()
        // The empty description and no-data text suppress the library's default captions.
        description.text = ""
        intensityChart.setDescription(description)
        intensityChart.setNoDataText("")
        // Touch, drag and scale are all disabled, so the chart is display-only.
        intensityChart.setTouchEnabled(false)
        intensityChart.setDragEnabled(false)
        intensityChart.setScaleEnabled(false)
        intensityChart.setMaxHighlightDistance(400.0f)
        intensityChart.setBackgroundColor(0)
        intensityChart.legend.isEnabled = false
        val axisColor = chartManager.axisColor
        intensityChart.setBorderColor(axisColor)

        val xAxis = intensityChart.xAxis
        xAxis.setLabelCount(3, true)
        xAxis.setDrawLabels(true)
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.textColor = axisColor
        xAxis.axisLineColor = axisColor
        xAxis.gridColor = axisColor
        // The formatter is built from the same point count and period that pace the point sampling
        // in showMeasurement, with exactly three labels forced.
        xAxis.valueFormatter = TimeAxisFormatter(chartManager.averages.pointCount(chartManager.period), chartManager.period)

        val axisLeft = intensityChart.axisLeft
        axisLeft.setDrawGridLines(false)
        axisLeft.textColor = axisColor
        axisLeft.axisLineColor = axisColor
        axisLeft.gridColor = axisColor
        // Left labels are hidden because the data set is plotted against the right axis.
        axisLeft.setDrawLabels(false)

        val axisRight = intensityChart.axisRight
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        axisRight.setDrawGridLines(true)
        axisRight.textColor = axisColor
        axisRight.axisLineColor = axisColor
        axisRight.gridColor = axisColor

        val lineData = LineData()
        // The data set starts with a single (0, 0) entry, so it is never empty before updateData
        // fills it.
        val entries = arrayListOf(Entry(0.0f, 0.0f))
        val dataSet = LineDataSet(entries, "")
        val lineColor = chartManager.context.getColor(R.color.chart_line)
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        // The line is drawn in the single line colour.
        dataSet.color = lineColor
        dataSet.highLightColor = lineColor
        dataSet.lineWidth = 1.5f
        dataSet.setDrawValues(false)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        lineData.addDataSet(dataSet)
        lineData.setValueTextColor(axisColor)
        lineData.setDrawValues(false)
        chartManager.chart.setData(lineData)

        // updateAxes runs once before and once after the first updateData, so the axes are
        // recomputed after the initial data is loaded.
        chartManager.updateAxes()
        chartManager.updateData()
        chartManager.updateAxes()
        // The update loop runs in the controller's own lifecycleOwner scope, so its lifetime
        // follows that owner rather than this view.
        chartManager.lifecycleOwner.lifecycleScope.launch {
            chartManager.runUpdates(chartConfig)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.running.collect {
                // Each change of the running flag rebuilds the options menu so it matches the
                // recording state.
                requireActivity().invalidateOptionsMenu()
            }
        }

        syncTextSizes(
            this,
            binding.minLabel,
            binding.runtimeText,
            binding.maxLabel,
            binding.avgText,
            binding.valueText
        )

        // Registered after the chart setup, so showMeasurement always finds the controller
        // configured.
        observe(viewModel.soundData) { state ->
            showMeasurement(state as SoundDataView)
        }

        observe(viewModel.chartConfig) { config ->
            ChartConfigCollector(this).collect(config as ChartConfig)
        }

        // Results posted under "ResetDialog" to routing's fragment are routed to two
        // FrontFragmentAction callbacks with the codes 1 and 0.
        val callbacks = ResetCallbacks(FrontFragmentAction(this, 1), FrontFragmentAction(this, 0))
        val fragment = routing.fragment
        registerResultListener(fragment, "ResetDialog", ResultListener(ResultListener(callbacks, 1), 0))

        // The static scale bar spans every colour of the helper, unlike the per-level window
        // above.
        binding.scaleGradientView.background = GradientDrawable().apply {
            setColors(gradientHelper.colors)
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            setGradientType(GradientDrawable.LINEAR_GRADIENT)
            setShape(GradientDrawable.RECTANGLE)
            setCornerRadius(24.0f)
        }
    }

    /**
     * Throws if the binding has no view model yet, which happens only before onCreateView assigns
     * one.
     */
    public override val viewModel: FrontViewModel
        get() = binding.viewModel ?: throw IllegalArgumentException("Required value was null.")

    val binding: MeterFragmentBinding
        get() = requireNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MeterFragmentBinding.inflate(inflater, container, false, null)
        // The view model is scoped to this fragment's own store, so it survives view recreation
        // within the fragment.
        binding.viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[FrontViewModelImpl::class.java]
        // The view lifecycle owner lets bound expressions stop observing when the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }
}
