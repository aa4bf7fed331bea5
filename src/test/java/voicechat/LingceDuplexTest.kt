/*
 * Exercises the LINGCE duplex engine through the view model, with VoiceStub as the server and
 * MembershipRoutes as billing. lingce sets billing before VoiceRig.start, so each test chooses
 * paid or unpaid and the API key. The tests cover a full turn and its teardown, a missing key,
 * refused billing, a doubled start, and barge-in with the interrupt setting off and on.
 * VoiceRig.stop in @After clears the view model and sets billing unpaid again.
 */
package voicechat

import com.google.gson.JsonParser
import com.rv.oraling2.R
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.MembershipRoutes
import com.rv.oraling2.stubs.VoiceStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The LINGCE full-duplex chat, and the key and billing rules in front of it. */
@RunWith(RobolectricTestRunner::class)
class LingceDuplexTest {
    private fun lingce(apiKey: String = "test-key", paid: Boolean = true): VoiceChatViewModel {
        MembershipRoutes.setPaid(paid)
        return VoiceRig.start(AssistantKind.LINGCE, apiKey, speechMs = 1000)
    }

    @After
    fun stop() = VoiceRig.stop()

    @Test
    fun startTalksRepliesPlayAndStopTearsDown() {
        val vm = lingce()
        // Uses so far, or 0 if "chat" was never charged, so one turn can be checked as exactly one
        // more.
        val charged = MembershipRoutes.used["chat"] ?: 0
        vm.onVoiceButtonClick()
        // The state is Connecting right after the click returns, before any reply.
        assertEquals(VoiceState.Connecting, VoiceRig.state(vm))
        VoiceRig.waitFor("reply") { vm.uiStateFlow.value.messages.any { it.role == "assistant" } }
        // The line before the reply is the user's turn.
        assertEquals("user", vm.uiStateFlow.value.messages.takeLast(2).first().role)
        VoiceRig.waitFor("reply audio played") { VoiceRig.played.size() > 0 }
        VoiceRig.waitFor("listening again") { VoiceRig.state(vm) == VoiceState.Listening }
        assertEquals(charged + 1, MembershipRoutes.used["chat"])
        // A second click stops at once: state and connection are checked straight after, while the
        // microphone release is waited for.
        vm.onVoiceButtonClick()
        assertEquals(VoiceState.Idle, VoiceRig.state(vm))
        assertNull(vm.duplexEngine.connection)
        VoiceRig.waitFor("microphone released") { !vm.audioRouter.recording }
    }

    @Test
    fun withoutApiKeyNothingStarts() {
        val vm = lingce(apiKey = "")
        vm.onVoiceButtonClick()
        // An empty key only shows voice_api_key_missing, and no connection is left.
        VoiceRig.waitFor("message") { ShadowToast.getTextOfLatestToast() == vm.context().getString(R.string.voice_api_key_missing) }
        assertEquals(VoiceState.Idle, VoiceRig.state(vm))
        assertNull(vm.duplexEngine.connection)
    }

    @Test
    fun unpaidBillingStopsTheChat() {
        val vm = lingce(paid = false)
        vm.onVoiceButtonClick()
        VoiceRig.waitFor("billing refused") { ShadowToast.getTextOfLatestToast() == vm.context().getString(R.string.ai_need_billing) }
        // Billing is refused after the start, so the test waits for both the state and the
        // connection to fall back.
        VoiceRig.waitFor("stopped") { VoiceRig.state(vm) == VoiceState.Idle && vm.duplexEngine.connection == null }
    }

    @Test
    fun aSecondStartWhileOneIsInFlightIsDropped() {
        val vm = lingce()
        // The requests the stub server had already seen, so only this test's are counted.
        val before = VoiceStub.server.requestCount
        vm.startCapture()
        vm.startCapture()
        VoiceRig.waitFor("session active") { VoiceRig.state(vm) == VoiceState.Listening }
        // Real time for a late second request to reach the stub before the count.
        Thread.sleep(300)
        assertEquals(1, VoiceStub.server.requestCount - before)
        vm.stopAll()
    }

    @Test
    fun bargeInFollowsTheInterruptSetting() {
        val vm = lingce()
        // Off first, then on, with each round starting and stopping its own session.
        for (interrupt in listOf(false, true)) {
            runBlocking { SetInterruptEnabled(vm, interrupt).run() }
            VoiceRig.waitFor("setting") { vm.interruptEnabled.value == interrupt }
            vm.onVoiceButtonClick()
            VoiceRig.waitFor("session active") { VoiceRig.state(vm) == VoiceState.Listening }
            VoiceStub.received.clear()
            val connection = vm.duplexEngine.connection!!
            connection.flushing = true // a reply is streaming when the user starts to speak
            // Delivered straight to the session as the server's event, with no audio sent.
            vm.duplexEngine.session!!.onEvent(JsonParser.parseString("""{"type":"input_audio_buffer.speech_started"}""").asJsonObject)
            // With interrupt off there is nothing to wait for; with it on, the cancel must reach
            // the server.
            VoiceRig.waitFor("handled") { !interrupt || VoiceStub.received.any { it.get("type").asString == "response.cancel" } }
            // With interrupt on, barge-in clears flushing; with it off, the streaming reply is
            // left alone.
            assertEquals(!interrupt, connection.flushing)
            vm.onVoiceButtonClick()
            VoiceRig.waitFor("stopped") { VoiceRig.state(vm) == VoiceState.Idle }
        }
    }
}
