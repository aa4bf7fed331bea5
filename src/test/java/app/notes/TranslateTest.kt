package app.notes

import app.asr.TranslateResult
import com.rv.oraling2.R
import com.rv.oraling2.api.ApiUserError
import com.rv.oraling2.device.DeviceRig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class TranslateTest {
    private fun TranslateViewModel.waitIdle() = DeviceRig.waitFor(15_000, "translation") { !uiState.value.isBusy && !uiState.value.isRecording }

    @Test
    fun recordingIsTranslatedAndItsChunksPlayed() {
        val app = DeviceRig.start()
        DeviceRig.login()
        DeviceRig.connectEarbuds(online = true)
        DeviceRig.toneMicrophone()
        val vm = TranslateViewModel(app)
        vm.open()
        DeviceRig.waitFor(what = "recording") { vm.isStarted() }
        Thread.sleep(1200)
        vm.close()
        vm.waitIdle()
        assertTrue(vm.uiState.value.sourceText, vm.uiState.value.sourceText.matches(Regex("一段1\\.\\d秒的语音，音量-\\d+dB")))
        assertTrue(vm.uiState.value.translatedText.startsWith("A 1."))
        assertEquals(1, vm.chunks.size)
    }

    @Test
    fun noAudioAndNoDeviceGiveTheirMessages() {
        val app = DeviceRig.start()
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int = 0
        } }
        com.rv.oraling2.bluetooth.BluetoothManager.upsertMyDevice(com.rv.oraling2.stubs.EarbudsStub.MAC, "RV", "")
        val vm = TranslateViewModel(app)
        vm.open()
        DeviceRig.waitFor(what = "recording") { vm.isStarted() }
        vm.close()
        vm.waitIdle()
        assertEquals(app.getString(R.string.translate_no_audio), ApiUserError.lastMessage)

        // A WAV with audio but no device online: the header is read, then the session is missing.
        val wav = wavBytes(ByteArray(3200) { 1 })
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(wav, 0, 4))
        assertEquals(36 + 3200, header.getInt(4))
        assertEquals(16_000, header.getInt(24))
        assertEquals(3200, header.getInt(40))
        val state = vm.uiState.value
        val result = runBlocking { AsrTranslateTask(app, state, wav).run() }
        assertEquals(app.getString(R.string.ivs_session_failed), (result as TranslateResult.Failure).message)
        assertFalse(vm.uiState.value.isBusy)
    }
}
