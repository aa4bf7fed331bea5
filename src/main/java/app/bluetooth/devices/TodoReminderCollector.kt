package app.bluetooth.devices

import app.ui.UiState
import com.rv.oraling2.todo.TodoReminderBus

/**
 * Collects the shared [TodoReminderBus] events and hands each one to a
 * [StateCollector] bound to [owner].
 */
internal class TodoReminderCollector(
    private val owner: UiState,
) {

    /**
     * Suspends until the events flow ends or the calling coroutine is cancelled.
     */
    suspend fun collectEvents() {
        TodoReminderBus.events.collect(StateCollector(owner, 0))
    }
}
