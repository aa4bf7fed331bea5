/*
 * Runs a signed-in LINGCE text chat through two sessions and checks the saved list in
 * lingceSessions, the upload to CloudStub and reloading. newChat launches ClearSessionContinuation
 * on the view model's scope and waits until the messages are empty and no item is current. Each
 * new session then needs textChat before say sends a turn. The first session is kept by title and
 * id so that LoadSessionState can bring it back at the end.
 */
package voicechat

import androidx.lifecycle.viewModelScope
import com.rv.oraling2.data.ConversationRepository
import com.rv.oraling2.device.DeviceRig
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.CloudStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** Each turn is saved (and uploaded for a signed-in user), listed per kind, loaded, and a new chat starts a new session. */
@RunWith(RobolectricTestRunner::class)
class ConversationsTest {
    @After
    fun stop() = VoiceRig.stop()

    private fun newChat(vm: VoiceChatViewModel) {
        // Launched, not awaited: the wait below is what shows the clear has finished.
        vm.viewModelScope.launch(block = ClearSessionContinuation(vm, null) as suspend CoroutineScope.() -> Unit)
        VoiceRig.waitFor("new chat") { vm.uiStateFlow.value.messages.isEmpty() && vm.state.itemId == null }
    }

    @Test
    fun turnsAreSavedUploadedListedLoadedAndANewChatStartsANewSession() {
        val vm = VoiceRig.start(AssistantKind.LINGCE, textMode = true)
        DeviceRig.login()
        // A collector that lives as long as the view model keeps lingceSessions subscribed; the
        // waits below only read its value.
        vm.viewModelScope.launch { vm.lingceSessions.collect {} }
        // The chat reopens the newest saved session; a new chat starts from nothing.
        VoiceRig.waitFor("restored") { vm.state.itemId == vm.lingceSessions.value.firstOrNull()?.id }
        newChat(vm)
        VoiceRig.textChat(vm)
        VoiceRig.say(vm, "第一次对话")
        // Two messages: the typed turn and its reply.
        VoiceRig.waitFor("saved") { vm.lingceSessions.value.any { it.title == "第一次对话" && it.messages.size == 2 } }
        val first = vm.lingceSessions.value.first { it.title == "第一次对话" }
        // The count before the second chat, so a later wait can tell a new session from the first
        // one growing. In the upload check that follows, takeRequest gives null after 2 s with no
        // request, which ends the sequence, and any stops at the first chat POST.
        val saved = vm.lingceSessions.value.size
        // Signed in, the chat scopes are cloud ones: the session is uploaded too.
        assertTrue("uploaded", generateSequence { CloudStub.server.takeRequest(2, TimeUnit.SECONDS) }
            .any { it.method == "POST" && it.path == "/api/history/chats" })

        // A new chat: the next turn goes to a second session.
        newChat(vm)
        VoiceRig.textChat(vm)
        VoiceRig.say(vm, "第二次对话")
        VoiceRig.waitFor("second session") { vm.lingceSessions.value.size == saved + 1 }
        // Index 0 is the newest session.
        assertEquals("第二次对话", vm.lingceSessions.value[0].title)
        assertTrue(ConversationRepository.getInstance(vm.context()).sessionsFlow("lingxi").value.none { it.id == first.id })

        // Loading the first session shows its messages again.
        runBlocking { LoadSessionState(vm, first.id).run() }
        // The loaded chat shows exactly the messages the first session was saved with.
        assertEquals(first.messages, vm.uiStateFlow.value.messages)
    }
}
