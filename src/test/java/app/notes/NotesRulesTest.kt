package app.notes

import com.rv.oraling2.device.DeviceRig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notes recorder's rules: a start without a device is undone, and the elapsed time's format. */
@RunWith(RobolectricTestRunner::class)
class NotesRulesTest {
    @Test
    fun withoutAConnectedDeviceTheStartIsUndone() {
        val app = DeviceRig.start()
        com.rv.oraling2.bluetooth.BluetoothManager.upsertMyDevice(com.rv.oraling2.stubs.EarbudsStub.MAC, "RV", "")
        val vm = NotesViewModel(app)
        vm.startNewSession()
        DeviceRig.waitFor(what = "idle again") { vm.uiStateFlow.value.status == RecordingStatus.Idle }
        assertTrue(vm.membershipGate.tryAcquire())
        DeviceRig.settle()
    }

    @Test
    fun elapsedTimeFormat() {
        assertEquals("00:00", formatElapsed(-5))
        assertEquals("01:05", formatElapsed(65_000))
        assertEquals("1:02:05", formatElapsed(3_725_000))
    }
}
