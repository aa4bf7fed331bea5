/*
 * Plays the headset start and stop prompts and then runs the step that follows each sound. The
 * start path waits for the communication route, then plays voice_prompt_start. The stop path plays
 * voice_prompt_stop with no wait. Each path builds a ResetPlaybackAction with a fresh false flag,
 * the view model and a code (0 for start, 1 for stop), and invokes it in the callback playPrompt
 * runs. DeliverTask and DeliverFollowUpTask each clear one of the view model's shared flags and
 * then recompute audio focus.
 */
package voicechat

import com.rv.oraling2.R
import java.util.concurrent.atomic.AtomicBoolean

/** The headset start: the start sound plays, then the LINGCE chat starts (DeliverTask). */
internal suspend fun runPromptStart(viewModel: VoiceChatViewModel) {
    // Only the start path waits, with 1500 ms passed as the bound; the stop path plays its sound
    // at once.
    viewModel.waitForCommunicationRoute(1500L)
    // The flag is new on every call, so a press never shares its flag with an earlier prompt's
    // action.
    val deliver = ResetPlaybackAction(AtomicBoolean(false), viewModel, 0)
    viewModel.playPrompt(R.raw.voice_prompt_start) { deliver.invoke() }
}

/** The headset stop: the stop sound plays, then the follow-up (DeliverFollowUpTask). */
internal suspend fun runAllStop(viewModel: VoiceChatViewModel) {
    val deliver = ResetPlaybackAction(AtomicBoolean(false), viewModel, 1)
    viewModel.playPrompt(R.raw.voice_prompt_stop) { deliver.invoke() }
}

/** After the start sound: starts the duplex capture and ends the in-flight start. */
internal class DeliverTask(private val viewModel: VoiceChatViewModel) {
    suspend fun run() {
        try {
            // The finally block clears promptInFlight and recomputes focus even if starting the
            // capture throws or the coroutine is cancelled, so a failed start cannot leave a
            // prompt marked in flight.
            viewModel.startCapture()
        } finally {
            viewModel.promptInFlight.set(false)
            viewModel.updateAudioFocus()
        }
    }
}

/** After the stop sound: the stop is complete, so audio focus follows the (idle) state again. */
internal class DeliverFollowUpTask(private val viewModel: VoiceChatViewModel) {
    suspend fun run() {
        // stopRequested is cleared before updateAudioFocus so that the focus decision no longer
        // sees a pending stop.
        viewModel.stopRequested.set(false)
        viewModel.updateAudioFocus()
    }
}
