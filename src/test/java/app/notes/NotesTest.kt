package app.notes

import com.rv.oraling2.device.DeviceRig
import kotlinx.coroutines.runBlocking
import minutes.SessionStore
import minutes.TranslateState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    @Test
    fun meetingIsTranscribedTimedStoppedAndUploaded() {
        val app = DeviceRig.start()
        DeviceRig.login()
        DeviceRig.connectEarbuds(online = true)
        DeviceRig.toneMicrophone()
        val vm = SessionStore(app)
        runBlocking { vm.resolveSession(null, "周会") }
        vm.startNewSession()
        DeviceRig.waitFor(what = "recording") { vm.uiStateFlow.value.status == RecordingStatus.Recording }
        assertEquals(TranslateState.RECORDING, vm.sessionState.value.translateState)
        DeviceRig.waitFor(what = "a final part") { vm.parts.isNotEmpty() }
        assertTrue(vm.parts[0].text.startsWith("第1段 1.0秒"))
        assertEquals(0L, vm.parts[0].startMs)
        DeviceRig.idle(2000)
        assertNotEquals("00:00", vm.uiStateFlow.value.elapsedText)

        vm.stopRecording()
        assertEquals(RecordingStatus.Paused, vm.uiStateFlow.value.status)
        DeviceRig.idle(1000)
        vm.refresh()
        DeviceRig.waitFor(what = "history") { vm.sessions.value.any { it.title == "周会" && it.text.contains("第1段") } }
        assertEquals(TranslateState.IDLE, vm.sessionState.value.translateState)
        DeviceRig.settle()
    }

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
