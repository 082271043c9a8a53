package app.chart

import android.content.Context
import android.graphics.Color
import app.settings.readChartConfig
import datastore.AppDataStore
import datastore.DataStoreListener
import kotlin.math.ceil
import kotlin.math.floor
import com.quanoria.android.apps.soundmeter.R

class IntensityColorScale(
    val context: Context,
    val dataStore: AppDataStore
) : DataStoreListener {
    var range: Pair<Double, Double> =
        readChartConfig(dataStore.preferences)
            .getZoomRange()
    /**
     * The zoomed view uses 0.1, otherwise 0.2. onDataChanged recomputes this whenever the chart
     * key changes.
     */
    var spread: Double =
        if (readChartConfig(dataStore.preferences).chartZoomed) 0.1 else 0.2
    val colors: IntArray = listOf(
        R.color.intensity_1,
        R.color.intensity_2,
        R.color.intensity_3,
        R.color.intensity_4,
        R.color.intensity_5,
    ).map { context.getColor(it) }.toIntArray()
    val cache: HashMap<Any, Any> = HashMap()

    /**
     * The scale registers itself when constructed, so later store changes reach onDataChanged.
     */
    init {
        dataStore.listeners.add(this)
    }

    /**
     * t must lie in 0..1, or the floor or ceil index falls outside the palette. For example, t =
     * 0.6 scales to 2.4 and gives 40% of the way from colors[2] to colors[3].
     */
    fun colorAt(t: Double): Int {
        val scaled: Double = t * (colors.size - 1)

        val floored: Int =
            floor(scaled).toInt()
        val ceiled: Int =
            ceil(scaled).toInt()

        val left: Int = colors[floored]
        val right: Int = colors[ceiled]

        // When scaled is a whole number, fraction is 0 and the left color is returned unchanged.
        val fraction: Double = scaled - floored

        // Linear interpolation from the given start components towards the right color
        val blend = { red: Int, green: Int, blue: Int, alpha: Int ->
            Color.argb(
                ((Color.alpha(right) - alpha) * fraction + alpha).toInt(),
                ((Color.red(right) - red) * fraction + red).toInt(),
                ((Color.green(right) - green) * fraction + green).toInt(),
                ((Color.blue(right) - blue) * fraction + blue).toInt()
            )
        }

        return blend(Color.red(left), Color.green(left), Color.blue(left), Color.alpha(left))
    }

    override fun onDataChanged(store: AppDataStore, key: String) {
        // Only this one key triggers a refresh. Any other key leaves range, spread and the
        // cache untouched.
        if (key == context.getString(R.string.pref_chart_zoomed)) {
            range =
                readChartConfig(store.preferences)
                    .getZoomRange()
            this.spread =
                if (readChartConfig(dataStore.preferences).chartZoomed)
                    0.1
                else
                    0.2
            cache.clear()
        }
    }
}
