package flowutil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * [source] mapped by [transform], with a value from the start; the same as CommonHelpers.mapStateFlow.
 */
fun <T, R> mapState(scope: CoroutineScope, source: StateFlow<T>, transform: (T) -> R): StateFlow<R> =
    source.map { transform(it) }.stateIn(scope, SharingStarted.Eagerly, transform(source.value))

/** [this] shared in [scope] from now on, holding [initial] until its first value. */
fun <T> Flow<T>.stateIn(scope: CoroutineScope, initial: T): StateFlow<T> =
    stateIn(scope, SharingStarted.Eagerly, initial)
