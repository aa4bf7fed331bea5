/*
 * Writes the interrupt and duplex voice settings through their actions, reopens the view model
 * with VoiceRig.reopen, and checks that the settings come back and reach the session.update. It
 * then checks which changes stop a running chat: a change to interrupt does not, while a switch of
 * assistant kind through the preferences does. Last, an id that is not among the offered voices
 * reads back as the default one.
 */
package voicechat

import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.VoiceStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The voice settings persist through UserPreferences and take effect. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun stop() = VoiceRig.stop()

    @Test
    fun settingsPersistAndTakeEffect() {
        val vm = VoiceRig.start(AssistantKind.LINGCE, textMode = true)
        runBlocking {
            SetInterruptEnabled(vm, true).run()
            SetDuplexVoice(vm, "zh_male_calm_bigtts").run()
        }
        // A new view model (the app started again) reads them back.
        val again = VoiceRig.reopen(vm.context() as android.app.Application)
        // textMode comes from VoiceRig.start, the other two from the actions above.
        VoiceRig.waitFor("restored") { again.assistantKind.value == AssistantKind.LINGCE && again.interruptEnabled.value && again.textMode.value && again.duplexVoiceName.value == "zh_male_calm_bigtts" }
        // The duplex voice reaches the model.
        VoiceStub.received.clear()
        // The received list was cleared just before, so the session.update read below belongs to
        // this new session.
        VoiceRig.textChat(again)
        val update = VoiceStub.received.first { it.get("type").asString == "session.update" }.getAsJsonObject("session")
        assertEquals("zh_male_calm_bigtts", update.get("voice").asString)
        // Another setting changing leaves the chat running; a change of kind stops it.
        runBlocking { SetInterruptEnabled(again, false).run() }
        VoiceRig.waitFor("interrupt off") { !again.interruptEnabled.value }
        // Half a second of real time for a stop to show if the change caused one.
        Thread.sleep(500)
        VoiceRig.waitFor("still running") { VoiceRig.state(again) == VoiceState.Listening }
        // Written straight to the preferences, not through the view model; the chat must still
        // notice and stop.
        runBlocking { again.prefs.setAssistantKind(AssistantKind.LINGXI) }
        VoiceRig.waitFor("stopped by the switch") { VoiceRig.state(again) == VoiceState.Idle }
        assertNull(again.duplexEngine.connection)
        // Only offered voices are used: an unknown id reads back as the default.
        runBlocking { SetDuplexVoice(again, "no_such_voice").run() }
        VoiceRig.waitFor("default voice") { again.duplexVoiceName.value == "zh_female_vv_uranus_bigtts" }
    }
}
