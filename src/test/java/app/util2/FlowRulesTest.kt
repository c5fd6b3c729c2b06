/*
 * Pins down the flow helpers the screens and view models rest on: a countdown flow, one-shot
 * events, state observers keyed on one field, and the app-wide device-change notifications.
 * Observers are tied to a bare LifecycleOwner whose state the tests set by hand. The main looper
 * is idled after each step so work posted to the main thread runs before anything is checked.
 */
package app.util2

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.analytics.AnalyticsTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules of the screen/ViewModel flow helpers that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FlowRulesTest {

    /**
     * A lifecycle owner with no activity behind it, whose state a test moves by hand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    private fun startedOwner() = Owner().apply { registry.currentState = Lifecycle.State.STARTED }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun countdownTicksFromCountToZeroThenEnds() = runBlocking {
        // A count of 2 gives three values, 2, 1, 0, then completes; toList returns only once the
        // flow ends.
        assertEquals(listOf(2L, 1L, 0L), countDownFlowWithCount(2).toList())
    }

    @Test
    fun eachEventIsDeliveredOnceInOrder() = runBlocking {
        val owner = startedOwner()
        val events = createEventFlow<List<String>>()
        val seen = mutableListOf<String>()
        events.observeEvent(owner) { seen += it }
        // Idling after observing lets collection start before anything is emitted.
        idle()
        events.emitArray("a", "b")
        events.emitArray("c")
        idle()
        // Events from both emits arrive once each, in emit order, even though both were sent
        // before the next idle.
        assertEquals(listOf("a", "b", "c"), seen)
    }

    @Test
    fun stateObserversSeeOnlyChanges() {
        data class State(val name: String, val count: Int)
        val owner = startedOwner()
        val state = MutableStateFlow(State("home", 0))
        val names = mutableListOf<String>()
        // Only name is observed. The initial "home" counts, the count-only update is skipped, and
        // "new" follows.
        state.observeState(owner, State::name) { names += it }
        idle()
        state.updateState { copy(count = 1) }
        idle()
        state.updateState { copy(name = "new") }
        idle()
        assertEquals(listOf("home", "new"), names)
    }

    @Test
    fun aStoppedScreenDoesNotStopTheEventBusForTheOthers() {
        val stopped = startedOwner()
        AnalyticsTracker.observeDeviceChange(stopped) {}
        idle()
        stopped.registry.currentState = Lifecycle.State.CREATED
        // Twenty notifications go out while the first owner is only CREATED and no longer takes
        // them.
        repeat(20) { AnalyticsTracker.notifyDeviceListChanged() }
        val started = startedOwner()
        var seen = 0
        AnalyticsTracker.observeDeviceChange(started) { seen++ }
        idle()
        AnalyticsTracker.notifyDeviceListChanged()
        idle()
        // The later observer gets only the one notification sent after it started, and those
        // twenty did not hold it up.
        assertEquals(1, seen)
        listOf(stopped, started).forEach { it.registry.currentState = Lifecycle.State.DESTROYED }
    }
}
