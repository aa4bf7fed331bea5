/*
 * Checks the side effects around a voice chat: the foreground service mode, audio focus requests
 * and their release, and the start and stop prompt sounds, through Robolectric's AudioManager and
 * MediaPlayer shadows. audio returns the shadow of the app's AudioManager, through which a test
 * sets the answer to the next focus request. The sound test relies on VoiceRig.mediaMs, so each
 * prompt lasts that long in looper time. The last two tests check the service's notification text
 * on its own and a start with no earbuds bound.
 */
package voicechat

import android.content.Context
import android.media.AudioManager
import app.assistant.ui.AssistantStateLambda
import com.rv.oraling2.R
import com.rv.oraling2.model.AssistantKind
import com.rv.oraling2.stubs.MembershipRoutes
import com.rv.oraling2.ui.voice.VoiceChatForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The foreground service modes, audio focus and the start/stop prompt sounds. */
@RunWith(RobolectricTestRunner::class)
class ServiceFocusPromptTest {
    @After
    fun stop() = VoiceRig.stop()

    private fun audio(vm: VoiceChatViewModel) = shadowOf(vm.context().getSystemService(Context.AUDIO_SERVICE) as AudioManager)

    @Test
    fun voiceStartTakesServiceAndFocusAndADeniedFocusIsAskedAgain() {
        val vm = VoiceRig.start()
        // The first focus request will be refused.
        audio(vm).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        vm.toggleVoice()
        // Mode 2 both as the service's current mode and in the start intent; getIntExtra defaults
        // to 0, so a missing extra fails too.
        assertEquals(2, VoiceChatForegroundService.currentMode)
        assertEquals(2, shadowOf(vm.context() as android.app.Application).nextStartedService.getIntExtra("mode", 0))
        // The chat goes on listening though focus was refused.
        assertEquals(VoiceState.Listening, VoiceRig.state(vm))
        assertFalse(VoiceChatHelper.focusGranted) // denied
        audio(vm).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        vm.onVoiceButtonClick() // the turn goes on: the next state change asks again
        VoiceRig.waitFor("focus asked again") { VoiceChatHelper.focusGranted }
        // The granted request asks for transient exclusive focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, audio(vm).lastAudioFocusRequest.durationHint)
        vm.stopAll()
    }

    @Test
    fun startAndStopSoundsFrameTheChat() {
        val vm = VoiceRig.start(AssistantKind.LINGCE)
        MembershipRoutes.setPaid(true)
        AssistantStateLambda(vm, 11).invoke() // start: sound first, then the chat
        AssistantStateLambda(vm, 11).invoke() // a second start while the first is in flight is dropped
        VoiceRig.waitFor("start sound") { VoiceRig.mediaSources.size == 1 }
        // Still Idle while the start sound plays; the chat begins only after it.
        assertEquals(VoiceState.Idle, VoiceRig.state(vm))
        VoiceRig.waitFor("chat after the sound") { VoiceRig.state(vm) == VoiceState.Listening }
        // The start guard is released once the chat is running.
        assertFalse(vm.promptInFlight.get())
        // Still one source: the dropped second start played nothing.
        assertEquals(1, VoiceRig.mediaSources.size)
        AssistantStateLambda(vm, 12).invoke() // stop: the chat ends, then the stop sound
        VoiceRig.waitFor("stop sound") { VoiceRig.mediaSources.size == 2 }
        // Already Idle while the stop sound plays.
        assertEquals(VoiceState.Idle, VoiceRig.state(vm))
        // Focus is given up only after the stop sound, once stopRequested has fallen back to
        // false.
        VoiceRig.waitFor("focus released after the sound") { !vm.stopRequested.get() && !VoiceChatHelper.focusGranted }
        assertNotNull(audio(vm).lastAbandonedAudioFocusRequest)
    }

    @Test
    fun serviceShowsItsMode() {
        val intent = android.content.Intent().putExtra("mode", 3)
        // Builds the service directly, with no view model, then starts it with flags 0 and start
        // id 1.
        val service = Robolectric.buildService(VoiceChatForegroundService::class.java, intent).create().startCommand(0, 1).get()
        val text = shadowOf(service).lastForegroundNotification.extras.getString(android.app.Notification.EXTRA_TEXT)
        // Mode 3 shows voice_service_recording.
        assertEquals(service.getString(R.string.voice_service_recording), text)
    }

    @Test
    fun withoutADeviceNoVoiceChatStarts() {
        val vm = VoiceRig.start(withDevice = false)
        vm.onVoiceButtonClick()
        // Refused on the click itself, with only the ai_need_device message.
        assertEquals(VoiceState.Idle, VoiceRig.state(vm))
        VoiceRig.waitFor("message") { ShadowToast.getTextOfLatestToast() == vm.context().getString(R.string.ai_need_device) }
        // The microphone is not recording.
        assertFalse(vm.audioRouter.recording)
    }
}
