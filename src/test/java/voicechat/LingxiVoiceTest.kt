package voicechat

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The LINGXI voice button listens, sends the turn, speaks the reply, and a tap interrupts. */
@RunWith(RobolectricTestRunner::class)
class LingxiVoiceTest {
    @After
    fun stop() = VoiceRig.stop()

    @Test
    fun tapListensSendsSpeaksAndInterrupts() {
        val vm = VoiceRig.start()
        vm.onVoiceButtonClick()
        assertEquals(VoiceState.Listening, VoiceRig.state(vm))
        Thread.sleep(2000)
        vm.onVoiceButtonClick()
        VoiceRig.waitFor("reply spoken") { VoiceRig.state(vm) == VoiceState.Speaking }
        val messages = vm.uiStateFlow.value.messages.takeLast(2) // after the restored chat, if any
        assertEquals(listOf("user", "assistant"), messages.map { it.role })
        // The reply is derived from the length of the speech sent.
        assertTrue(messages[1].text, Regex("我听到了你说的\\d\\.\\d秒的话。").matches(messages[1].text))
        // Exactly one TTS URL was queued; played checks that it reached a MediaPlayer.
        val tts = vm.voiceEngine.player.urls.single()
        VoiceRig.waitFor("tts played") { VoiceRig.played(tts) }
        // A tap while speaking stops the reply (interruption is off, so no new turn starts).
        vm.onVoiceButtonClick()
        assertEquals(VoiceState.Idle, VoiceRig.state(vm))
        // No URL is left queued for the player.
        assertEquals(null, vm.voiceEngine.player.pending)
    }
}
