/*
 * Robolectric tests of TranslateViewModel: recording through open and close, speech recognition
 * with translation, and the failure messages. The first test records a real second of the rig's
 * tone and checks the recognized text, the translation and the played chunks. The second test
 * feeds a silent microphone and then calls AsrTranslateTask directly to reach the missing-session
 * failure.
 */
package app.notes

import app.asr.TranslateResult
import com.rv.oraling2.R
import com.rv.oraling2.device.DeviceRig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TranslateTest {
    /**
     * A translation is over only when the model is neither busy nor recording. The wait gives up
     * after 15 s.
     */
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
        // The sleep is real time, because the microphone source delivers audio at wall-clock pace.
        // About 1.2 s is recorded, which the 1.x-second text below relies on.
        Thread.sleep(1200)
        vm.close()
        vm.waitIdle()
        assertTrue(vm.uiState.value.sourceText, vm.uiState.value.sourceText.matches(Regex("一段1\\.\\d秒的语音，音量-\\d+dB")))
        assertTrue(vm.uiState.value.translatedText.startsWith("A 1."))
        // Exactly one chunk is played for this short recording.
        assertEquals(1, vm.chunks.size)
    }

    @Test
    fun noAudioAndNoDeviceGiveTheirMessages() {
        val app = DeviceRig.start()
        com.rv.oraling2.membership.MembershipRepository.init(app) // as the voice view model does at the app's start
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            /**
             * Every read returns 0 bytes, so the recording captures no audio.
             */
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int = 0
        } }
        // The device is registered but never connected, so no device is online for the later
        // direct call.
        com.rv.oraling2.bluetooth.BluetoothManager.upsertMyDevice(com.rv.oraling2.stubs.EarbudsStub.MAC, "RV", "")
        val vm = TranslateViewModel(app)
        vm.open()
        DeviceRig.waitFor(what = "recording") { vm.isStarted() }
        vm.close()
        vm.waitIdle()
        DeviceRig.waitFor(what = "message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.translate_no_audio) }

        // Audio but no device online: the session is missing.
        val wav = wavBytes(ByteArray(3200) { 1 })
        val state = vm.uiState.value
        // The task runs outside the view model. That is why the model's busy flag below stays
        // false.
        val result = runBlocking { AsrTranslateTask(app, state, wav).run() }
        assertEquals(app.getString(R.string.ivs_session_failed), (result as TranslateResult.Failure).message)
        assertFalse(vm.uiState.value.isBusy)
    }
}
