package app.util2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlin.reflect.KProperty1

/**
 * One-off events from a ViewModel to its screen: nothing is replayed, so each event is delivered
 * once, to the collectors present when it is sent.
 */
fun <T> createEventFlow(): MutableSharedFlow<T> = MutableSharedFlow(extraBufferCapacity = 64)

/**
 * Sends the events together, as one list.
 */
suspend fun <T> MutableSharedFlow<List<T>>.emitArray(vararg events: T) = emit(events.toList())

/**
 * Calls [onEvent] for each event of each list, while [owner] is at least started.
 */
fun <T> Flow<List<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    owner.lifecycleScope.launchWhenStarted { collect { events -> events.forEach(onEvent) } }
}

/**
 * As observeEvent, but from the moment [owner] is created.
 */
fun <T> Flow<List<T>>.observeEventOnCreate(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    owner.lifecycleScope.launchWhenCreated { collect { events -> events.forEach(onEvent) } }
}

/**
 * Calls [action] with the state's [prop] each time it changes, while [owner] is at least started.
 */
fun <S, A> Flow<S>.observeState(owner: LifecycleOwner, prop: KProperty1<S, A>, action: (A) -> Unit) {
    owner.lifecycleScope.launchWhenStarted {
        map { prop.get(it) }.distinctUntilChanged().collect(action)
    }
}

fun <S, A, B> Flow<S>.observeStateTwoProps(
    owner: LifecycleOwner,
    prop1: KProperty1<S, A>,
    prop2: KProperty1<S, B>,
    action: (A, B) -> Unit,
) {
    owner.lifecycleScope.launchWhenStarted {
        map { StateTuple2(prop1.get(it), prop2.get(it)) }.distinctUntilChanged().collect { (a, b) -> action(a, b) }
    }
}

fun <S, A, B, C, D> Flow<S>.observeStateFourProps(
    owner: LifecycleOwner,
    prop1: KProperty1<S, A>,
    prop2: KProperty1<S, B>,
    prop3: KProperty1<S, C>,
    prop4: KProperty1<S, D>,
    action: (A, B, C, D) -> Unit,
) {
    owner.lifecycleScope.launchWhenStarted {
        map { StateTuple2(StateTuple2(prop1.get(it), prop2.get(it)), StateTuple2(prop3.get(it), prop4.get(it))) }
            .distinctUntilChanged()
            .collect { (ab, cd) -> action(ab.a, ab.b, cd.a, cd.b) }
    }
}

inline fun <T> MutableStateFlow<T>.updateState(block: T.() -> T) = update { it.block() }

/**
 * Counts down once a second: count, count - 1, ... 0, then completes.
 */
fun countDownFlowWithCount(count: Int): Flow<Long> = flow {
    for (left in count downTo 0) {
        emit(left.toLong())
        if (left > 0) delay(1000L)
    }
}

/**
 * Ticks at once and then every [period] ms until cancelled; each tick is the number of ticks before it.
 */
fun countDownFlow(period: Long): Flow<Long> = countDownFlowDelay(0L, period)

/**
 * As countDownFlow, with the first tick after [initialDelay] ms.
 */
fun countDownFlowDelay(initialDelay: Long, period: Long): Flow<Long> = flow {
    delay(initialDelay)
    var tick = 0L
    while (true) {
        emit(tick++)
        delay(period)
    }
}

/**
 * Runs an API call on the IO dispatcher; failures go to the caller.
 */
suspend fun <T> ioApiAsync(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

suspend fun <T> requestApi(block: suspend () -> T): T = ioApiAsync(block)
