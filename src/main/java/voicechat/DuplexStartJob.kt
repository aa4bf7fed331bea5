/*
 * Runs one duplex start attempt for the given text and reports any failure other than cancellation
 * to the engine on the main thread. A failure is flagged retryable only when its message exactly
 * equals one of two hint strings. A null message yields false.
 */
package voicechat

import android.util.Log
import com.rv.oraling2.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope

class DuplexStartJob(
    private val voiceSession: DuplexEngine,
    private val text: String
) {
    suspend fun run() {
        try {
            coroutineScope {
                voiceSession.startAttempt(text)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the start is not reported as a failure.
            throw e
        } catch (e: Exception) {
            Log.e("LingceVoice", "duplex start failed", e)
            val retryable = e.message
                ?.let { msg -> msg == voiceSession.app.getString(R.string.lingxi_restart_hint) ||
                               msg == voiceSession.app.getString(R.string.lingxi_no_audio_processed) }
                ?: false
            voiceSession.postToMain { voiceSession.onFailure(e, retryable) }
        }
    }
}
