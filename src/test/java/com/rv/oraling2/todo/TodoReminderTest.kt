package com.rv.oraling2.todo

import app.bluetooth.devices.TodoReminderCollector
import app.ui.UiState
import com.rv.oraling2.device.DeviceRig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TodoReminderTest {
    @Test
    fun aDueReminderReachesTheUi() {
        val store = TodoStore.get(RuntimeEnvironment.getApplication())
        val ui = UiState()
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { TodoReminderCollector(ui).collectEvents() }
        DeviceRig.idle()
        val todo = store.add("喝水", System.currentTimeMillis() + 60_000)
        store.add("已完成", System.currentTimeMillis() + 30_000).also { store.complete(it.id) }
        DeviceRig.idle(31_000)
        assertNull(ui.reminder.value)
        DeviceRig.idle(30_000)
        assertEquals(todo.id, (ui.reminder.value as Todo).id)
        scope.cancel()
    }
}
