/*
 * Supports the details screen. chartConfig is derived from the data store's preferences through
 * readChartConfig and lives in viewModelScope. fileState holds the readings result. Loading the
 * readings, sharing a screenshot and sharing the file are handed to helper objects that receive
 * this view model. Toggling zoom writes to the store, and the new value comes back through
 * chartConfig.
 */
package com.quanoria.android.apps.soundmeter.ui.details

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.details.BooleanPreferenceEditor
import app.details.ReadingsLoader
import app.details.PhotoShareLauncher
import app.details.ShareFileCoroutine
import app.fragments.LocalFileStore
import app.settings.readChartConfig
import app.sound.FileTask
import app.sound.data.ChartConfig
import app.sound.data.SoundReading
import datastore.AppDataStore
import datastore.preferences
import details.DetailsViewModel
import flowutil.mapState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.halo.sound.SoundTaskHolder

class DetailsViewModelImpl @Inject constructor(
    val stateHandle: SavedStateHandle,
    private val dataStore: AppDataStore,
    val shareHelper: SoundTaskHolder,
    val fileStore: LocalFileStore
) : DetailsViewModel() {

    /**
     * Null until a load finishes; after that it holds either a success or a failure Result.
     */
    override val fileState = MutableStateFlow<Result<List<SoundReading>>?>(null)

    private val chartConfig: StateFlow<ChartConfig> =
        mapState(viewModelScope, dataStore.preferences(viewModelScope), ::readChartConfig)

    override fun getChartConfig(): StateFlow<ChartConfig> {
        return chartConfig
    }

    /** The readings of [file], read on the IO dispatcher. */
    suspend fun read(file: File): Result<List<SoundReading>> = withContext(Dispatchers.IO) { FileTask(file).run() }

    /**
     * The first load uses the same path as a manual refresh.
     */
    override fun onFirstLoad() = refresh()

    override fun refresh() {
        launchWithLoading { ReadingsLoader(this@DetailsViewModelImpl)() }
    }

    override fun onScreenshot(bitmap: Bitmap) {
        launchWithLoading { PhotoShareLauncher(this@DetailsViewModelImpl, bitmap)() }
    }

    override fun onShare() {
        // Unlike refresh and onScreenshot, this runs without launchWithLoading.
        viewModelScope.launch { ShareFileCoroutine(this@DetailsViewModelImpl)() }
    }

    override fun onZoomClick() {
        val oldConfig = chartConfig.value
        // Flips the current value: chartZoomed false gives a config with true. The screen updates
        // only after the store emits the change.
        val newConfig = ChartConfig(
            !oldConfig.chartZoomed
        )
        dataStore.mutate(BooleanPreferenceEditor(newConfig, 0))
    }
}
