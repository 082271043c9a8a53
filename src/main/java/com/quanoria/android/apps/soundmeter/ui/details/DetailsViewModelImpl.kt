package com.quanoria.android.apps.soundmeter.ui.details

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import chartstate.ChartConfigState
import dagger.hilt.android.lifecycle.HiltViewModel
import app.sound.data.ChartConfig
import datastore.AppDataStore
import dates.DateFormatter
import details.DetailsViewModel
import flows.mapState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.sound.ReportHelper
import storage.AppDataStoreImpl
import app.halo.sound.SoundTaskHolder

@HiltViewModel
class DetailsViewModelImpl @Inject constructor(
    private val stateHandle: SavedStateHandle,
    private val settings: ReportHelper,
    private val dataStore: AppDataStore,
    private val historyStore: SoundTaskHolder,
    private val preferences: ChartConfigState,
    private val dateFormatter: DateFormatter
) : DetailsViewModel() {
    /**
     * Null until onBitmap runs; the fragment shares only non-null values.
     */
    private val bitmapState = MutableStateFlow<Bitmap?>(null)

    /**
     * Derived from stored preferences for as long as viewModelScope lives, so the saved zoom
     * survives restarts.
     */
    private val chartConfig: StateFlow<ChartConfig> = mapState(
        viewModelScope,
        (dataStore as AppDataStoreImpl).preferencesFlow(viewModelScope)
    ) { prefs -> prefs.toChartConfig() }

    override fun refresh() {
        runTask { historyStore.refresh() }
    }

    override fun getChartConfig(): StateFlow<ChartConfig> {
        return chartConfig
    }

    override fun getBitmapState(): MutableStateFlow<Bitmap?> {
        return bitmapState
    }

    override fun onBitmap(bitmap: Bitmap) {
        runTask { bitmapState.value = bitmap }
    }

    override fun startSession() {
        runTask { preferences.start() }
    }

    /**
     * chartConfig is not set here. It changes only when the stored preferences flow emits the
     * written zoom.
     */
    override fun toggleChart() {
        val oldConfig = chartConfig.value
        // Flips only the zoom flag: chartZoomed true becomes false.
        val newConfig = ChartConfig(
            !oldConfig.chartZoomed
        )
        (dataStore as AppDataStoreImpl).update { preferences ->
            preferences.withZoom(newConfig)
        }
    }
}
