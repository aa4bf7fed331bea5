/*
 * Suspend actions of the home voice chat, plus the tool runtime's callback class, each run against
 * one voice chat view model.
 */
package voice

import voicechat.RecordingStatus
import voicechat.VoiceChatHelper
import voicechat.VoiceChatViewModel
import voicechat.runAllStop
import voicechat.runPromptStart
import com.rv.oraling2.ui.voice.VoiceChatForegroundService

/** Home start of the LINGCE chat: like the headset, the start sound first, then the chat. */
class StartSuspend(private val viewModel: VoiceChatViewModel) {
    suspend fun run() {
        // Only the caller that flips promptInFlight from false to true goes on; a second start
        // while one is in flight returns at once.
        if (!viewModel.promptInFlight.compareAndSet(false, true)) return
        viewModel.updateAudioFocus()
        // The foreground service is started only when its current mode is not 2.
        if (VoiceChatForegroundService.currentMode != 2) VoiceChatHelper.startService(viewModel.context(), 2)
        runPromptStart(viewModel)
    }
}

/** Home stop of the LINGCE chat: stops it, then plays the stop sound. */
class StopSuspend(private val viewModel: VoiceChatViewModel) {
    suspend fun run() {
        // The stop flag is set before the state reset and the stop sequence run.
        viewModel.stopRequested.set(true)
        viewModel.resetToDefault()
        runAllStop(viewModel)
    }
}

/** The tool runtime's callbacks: variant 0 sends a tool result, 1 hands over to another screen. */
class ToolCallback(viewModel: VoiceChatViewModel, variant: Int) : Function2<Any?, Any?, Any?> by RecordingStatus(viewModel, variant)
