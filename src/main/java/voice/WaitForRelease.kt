/*
 * Polls the audio router every 50 ms until recording is off or 3 s have passed. onReleased runs in
 * both cases; if recording is still on at 3 s, it runs then anyway.
 */
package voice

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import voicechat.VoiceChatViewModel

/** Runs [onReleased] once the voice chat has let go of the microphone (at most 3 s later). */
class WaitForRelease(private val viewModel: VoiceChatViewModel, private val onReleased: Function0<*>) {
    suspend fun run() {
        withTimeoutOrNull(3000L) {
            while (viewModel.audioRouter.recording) delay(50L)
        }
        onReleased.invoke()
    }
}
