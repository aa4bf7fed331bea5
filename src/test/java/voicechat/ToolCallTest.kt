/*
 * Sends two typed requests in a LINGCE text chat and checks the commands that reach vm.events, the
 * tool result sent back to the server and the hand-over. The first request must give
 * StartRecordingAction with its text, a tool item carrying call_id and ok, service mode 3 and an
 * idle chat. Because that chat stops, textChat is called again before the second request, which
 * must give StartTranslationAction.
 */
package voicechat

import androidx.lifecycle.viewModelScope
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.VoiceStub
import com.rv.oraling2.ui.voice.VoiceChatForegroundService
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The model's tool calls get their result back and open the recording or translation screen. */
@RunWith(RobolectricTestRunner::class)
class ToolCallTest {
    @After
    fun stop() = VoiceRig.stop()

    @Test
    fun toolCallsAnswerAndHandOver() {
        val vm = VoiceRig.start(AssistantKind.LINGCE, textMode = true)
        val events = ArrayList<VoiceCommand>()
        // Collected on the view model's scope, so the collector ends when VoiceRig.stop clears the
        // view model.
        vm.viewModelScope.launch { vm.events.collect { events += it } }
        VoiceRig.textChat(vm)
        // check throws if the text was refused.
        check(vm.sendText("帮我开始会议录音"))
        VoiceRig.waitFor("recording opened") { events.isNotEmpty() }
        assertEquals(StartRecordingAction("帮我开始会议录音"), events[0])
        val result = VoiceStub.received.first { it.get("type").asString == "conversation.item.create" && it.toString().contains("\"role\":\"tool\"") }
        assertTrue(result.toString(), result.toString().contains("call_id") && result.toString().contains("ok"))
        // Mode 3 is the mode whose notification shows voice_service_recording.
        assertEquals(3, VoiceChatForegroundService.currentMode)
        assertEquals(VoiceState.Idle, VoiceRig.state(vm)) // the chat hands the microphone over

        VoiceRig.textChat(vm)
        check(vm.sendText("开始同传翻译"))
        VoiceRig.waitFor("translation opened") { events.size == 2 }
        assertEquals(StartTranslationAction("translate"), events[1])
    }
}
