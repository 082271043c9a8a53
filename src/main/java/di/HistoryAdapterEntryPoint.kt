package di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.FragmentComponent
import history.HistoryRecycleViewAdapter
import javax.inject.Provider

/** The history list's adapter, as the fragment component provides it. */
@EntryPoint
@InstallIn(FragmentComponent::class)
interface HistoryAdapterEntryPoint {
    val adapter: Provider<HistoryRecycleViewAdapter>
}
