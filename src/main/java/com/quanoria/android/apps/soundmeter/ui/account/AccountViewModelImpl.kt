/*
 * Loads the count of pending items from the data manager into progress and exposes it next to a
 * total taken once from the local source. It casts the injected manager to SoundDataManagerImpl to
 * share its state flow and its listener list, so the binding must provide that class. The view
 * model adds itself as a listener in init and removes itself in onCleared. Refresh only reruns
 * startSync.
 */
package com.quanoria.android.apps.soundmeter.ui.account

import account.AccountViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import sync.SoundLocalDataSource
import sync.DataChangeListener
import sync.SoundDataManager
import sync.SoundDataManagerImpl
import sync.SoundSyncHelper

@HiltViewModel
class AccountViewModelImpl @Inject constructor(
    private val dataManager: SoundDataManager,
    private val syncHelper: SoundSyncHelper,
    source: SoundLocalDataSource
) : AccountViewModel(),
    DataChangeListener {

    override fun startSync() {
        // Each call launches a new coroutine, and progress holds the raw pending count, not a
        // fraction.
        viewModelScope.launch { progress.value = dataManager.pendingCount() }
    }

    override val state: MutableStateFlow<*>
        get() = (dataManager as SoundDataManagerImpl).state

    private val progress = MutableStateFlow(0)
    /**
     * Counted once at construction; no code here updates it later.
     */
    private val total = MutableStateFlow(source.count())

    init {
        (dataManager as SoundDataManagerImpl).listeners.add(this)
    }

    override fun onCleared() {
        (dataManager as SoundDataManagerImpl).listeners.remove(this)
    }

    override fun refresh() {
        startSync()
    }

    override fun getTotal(): MutableStateFlow<Int> {
        return total
    }

    override fun getProgress(): MutableStateFlow<Int> {
        return progress
    }

    override fun cancel() {
        syncHelper.cancel()
    }
}
