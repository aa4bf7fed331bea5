/*
 * Unit-level checks of NotesViewModel that drive it without the UI. Each test starts the device
 * rig. Some tests set uiState directly to a recording with one segment instead of really
 * recording, then check how stop, a cleared ViewModelStore or a missing device treat that state.
 * Tests that leave work running end with DeviceRig.settle().
 */
package app.notes

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.google.gson.JsonArray
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.device.DeviceRig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notes recorder's rules: a start without a device is undone, a stop keeps the partial line, a recording cleared while running is still uploaded, and the elapsed time's format. */
@RunWith(RobolectricTestRunner::class)
class NotesRulesTest {
    @Test
    fun withoutAConnectedDeviceTheStartIsUndone() {
        val app = DeviceRig.start()
        // The device is only registered, not connected, so the start has no device to use.
        com.rv.oraling2.bluetooth.BluetoothManager.upsertMyDevice(com.rv.oraling2.stubs.EarbudsStub.MAC, "RV", "")
        val vm = NotesViewModel(app)
        vm.startNewSession()
        DeviceRig.waitFor(what = "idle again") { vm.uiStateFlow.value.status == RecordingStatus.Idle }
        // The gate can be acquired again, so the undone start released what it held.
        assertTrue(vm.membershipGate.tryAcquire())
        DeviceRig.settle()
    }

    @Test
    fun aPartialLineAtStopEndsAtTheRecordedTime() {
        val app = DeviceRig.start()
        val vm = NotesViewModel(app)
        // A segment is injected in place of a real transcript, with the status set straight to
        // Recording.
        vm.uiState.value = vm.uiState.value.copy(status = RecordingStatus.Recording, segments = listOf(Segment("半句", true)))
        DeviceRig.idle(5000)
        vm.stopRecording()
        assertEquals("半句", vm.parts.single().text)
        // The partial line's end is the recorder's elapsed time at the stop, not the segment's own
        // time.
        assertEquals(vm.elapsedMs(), vm.parts.single().endMs)
        DeviceRig.settle()
    }

    @Test
    fun clearedWhileRecordingTheLastLineIsStillUploaded() {
        val app = DeviceRig.start()
        DeviceRig.login("clearer")
        val store = ViewModelStore()
        // The model is built through a ViewModelStore so that store.clear() below runs its
        // onCleared path, as when its owner goes away.
        val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))[NotesViewModel::class.java]
        runBlocking { vm.resolveSession(null, "周会") }
        vm.uiState.value = vm.uiState.value.copy(status = RecordingStatus.Recording, segments = listOf(Segment("最后一句", true)))
        store.clear()
        DeviceRig.waitFor(what = "upload") {
            // Polls the cloud history until the last line appears, so the upload finishes after
            // the clear.
            runBlocking { CloudApi.data("GET", "/api/notes/history") as JsonArray }.any { it.asJsonObject.get("text").asString == "最后一句" }
        }
        DeviceRig.settle()
    }

    @Test
    fun elapsedTimeFormat() {
        // Negative times clamp to 00:00. 65 000 ms gives 01:05. 3 725 000 ms is 1 h 2 min 5 s,
        // shown as 1:02:05, with the hour not padded.
        assertEquals("00:00", formatElapsed(-5))
        assertEquals("01:05", formatElapsed(65_000))
        assertEquals("1:02:05", formatElapsed(3_725_000))
    }
}
