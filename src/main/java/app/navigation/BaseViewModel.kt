/*
 * Gives screen view models shared one-shot event streams and a busy state. Errors, messages,
 * navigation Intents and finish requests are MutableSharedFlows exposed read-only, and emit sends
 * each one from a new coroutine in viewModelScope. launchWithLoading marks busy through delayer,
 * which writes busyFlag, and the init collector copies busyState into visibility.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lifecycle.AppLifecycleTracker
import com.quanoria.android.apps.soundmeter.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

abstract class BaseViewModel : ViewModel() {
    /**
     * There is no replay, so an error emitted while nothing collects is lost.
     */
    @JvmField protected val errorEvents = MutableSharedFlow<Pair<String, Throwable>>()
    private val loadingFlag = MutableStateFlow(false)
    private val busyFlag = MutableStateFlow(false)
    @JvmField protected val messageEvents = MutableSharedFlow<String>()
    @JvmField val navigationEvents = MutableSharedFlow<Intent>()
    @JvmField protected val finishEvents = MutableSharedFlow<Unit>()
    @JvmField val isStarted = MutableStateFlow(false)
    @JvmField val loadingState = loadingFlag.asStateFlow()
    @JvmField val busyState = busyFlag.asStateFlow()
    @JvmField val errorFlow = errorEvents.asSharedFlow()
    @JvmField val messageFlow = messageEvents.asSharedFlow()
    @JvmField val finishFlow = finishEvents.asSharedFlow()
    @JvmField val navigationFlow = navigationEvents.asSharedFlow()
    /**
     * The delayedFlag extension waits this 200 ms before it writes busyFlag.
     */
    @JvmField val delayer = DelayedFlag(viewModelScope, 200L.milliseconds, busyFlag)
    /** busyState for the layouts' data binding (their loading overlay). */
    @JvmField val visibility = ObservableBoolean(false)

    init {
        viewModelScope.launch { busyState.collect { visibility.set(it) } }
    }

    fun getStringResource(@StringRes resource: Int): String = appContext.getString(resource)

    protected fun launchWithLoading(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            // Busy state goes through delayer rather than busyFlag directly, and ends however the
            // block ends; a failure is reported as an error instead of reaching the scope.
            delayer.setFlag(true)
            try {
                block()
            } catch (error: CancellationException) {
                // Rethrown so that cancellation still stops the coroutine instead of being
                // reported as an error.
                throw error
            } catch (error: Exception) {
                reportError(getStringResource(R.string.error), error)
            } finally {
                delayer.setFlag(false)
            }
        }
    }

    /**
     * A MutableSharedFlow with default settings suspends emit until current collectors take the
     * value, and drops the value when there are none. Launching keeps callers from suspending.
     */
    fun <V> emit(flow: MutableSharedFlow<V>, v: V) {
        viewModelScope.launch {
            flow.emit(v)
        }
    }

    /**
     * The fragment base calls it from onViewCreated when delayer.activeCount is zero or less.
     */
    open fun onFirstLoad(): Unit = Unit

    fun reportError(message: String, error: Throwable) {
        emit(errorEvents, message to error)
    }

    /**
     * requireNotNull throws IllegalArgumentException until AppLifecycleTracker has an instance,
     * and getStringResource relies on this.
     */
    val appContext: Context
        get() = requireNotNull(AppLifecycleTracker.instance).localizedContext
}
