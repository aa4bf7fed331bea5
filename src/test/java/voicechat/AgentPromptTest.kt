/*
 * Runs ClearAgentSession for the "english_tutor" agent of LINGCE and checks three things: it
 * empties that agent's stored messages and session id, it makes the agent the current prompt, and
 * the text-mode duplex session it starts sends the agent's instructions in its session.update.
 */
package voicechat

import com.rv.oraling2.R
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.MembershipRoutes
import com.rv.oraling2.stubs.VoiceStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.SessionKeys

/** Choosing an agent clears its chat, sets the prompt id and its instructions reach the engine. */
@RunWith(RobolectricTestRunner::class)
class AgentPromptTest {
    @After
    fun stop() = VoiceRig.stop()

    @Test
    fun choosingAnAgentClearsItsChatAndItsInstructionsReachTheModel() {
        val vm = VoiceRig.start(AssistantKind.LINGCE, textMode = true)
        MembershipRoutes.setPaid(true)
        val key = SessionKeys.of(AssistantKind.LINGCE, "english_tutor")
        // Seeds an old message and session id so the clear has something to remove.
        vm.state.messages(AssistantKind.LINGCE, "english_tutor").add(ChatMessage("user", "old"))
        vm.state.sessionIds[key] = "old-session"
        // Cleared so that the session.update found below belongs to the session the clear starts.
        VoiceStub.received.clear()
        runBlocking { ClearAgentSession(vm, "english_tutor").run() }
        assertEquals("english_tutor", vm.promptId.value)
        assertTrue(vm.state.messages(AssistantKind.LINGCE, "english_tutor").isEmpty())
        assertTrue(key !in vm.state.sessionIds)
        // The instructions go out with the session setup, so they can be checked only once the
        // chat is listening.
        VoiceRig.waitFor("session active") { VoiceRig.state(vm) == VoiceState.Listening }
        val update = VoiceStub.received.first { it.get("type").asString == "session.update" }.getAsJsonObject("session")
        assertEquals(vm.context().getString(R.string.agent_english_tutor_instructions), update.get("instructions").asString)
        vm.stopAll()
    }
}
