/*
 * Starts a LINGCE text-mode chat and checks that sendText is refused with no session, that no
 * microphone opens, and that the reply to typed text arrives as a text line with no audio.
 */
package voicechat

import com.rv.oraling2.model.AssistantKind
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In text mode the duplex chat takes typed text and the reply comes back as text. */
@RunWith(RobolectricTestRunner::class)
class TextModeTest {
    @After
    fun stop() = VoiceRig.stop()

    @Test
    fun typedTextGoesUpAndTheReplyComesBack() {
        val vm = VoiceRig.start(AssistantKind.LINGCE, textMode = true)
        assertFalse(vm.sendText("没有会话时")) // nothing runs yet
        VoiceRig.textChat(vm)
        assertFalse(vm.audioRouter.recording) // no microphone in text mode
        VoiceRig.say(vm, "今天天气怎么样")
        // The stub answers with a fixed prefix and the text sent.
        assertEquals("assistant:你说的是：今天天气怎么样", VoiceRig.messages(vm).last())
        assertEquals(0, VoiceRig.played.size()) // text replies carry no audio
    }
}
