/*
 * Finishes a recording. It gathers the captured audio and runs AsrTranslateTask on Dispatchers.IO,
 * then writes the result back into the view model's state. A success stores the segments, shows
 * both texts and starts chunk playback. A failure clears the segments and reports the message, and
 * missing audio shows a no-audio message. finally releases the recording gate that toggleRecording
 * took.
 */
package app.notes

import android.app.Application
import app.asr.TranslateResult
import app.speech.ChunkPlaybackRunnable
import com.rv.oraling2.R
import com.rv.oraling2.api.ApiUserError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TranslateRequestTask(
    private val application: Application,
    private val viewModel: TranslateViewModel,
) {
    suspend fun run() {
        try {
            val captured = withContext(Dispatchers.IO) {
                collectAudio(viewModel)
            }
            if (captured != null) {
                // This snapshot supplies the source and target languages for the translation;
                // isBusy is already true here because toggleRecording set it before launching.
                val current = viewModel.uiState.value
                val result = withContext(Dispatchers.IO) {
                    AsrTranslateTask(application, current, captured).run()
                }
                when (result) {
                    is TranslateResult.Success -> {
                        viewModel.chunks = result.output.segments
                        viewModel.uiState.value = viewModel.uiState.value.copy(
                            isBusy = false,
                            sourceText = result.output.sourceText,
                            translatedText = result.output.translatedText,
                        )
                        // Playback is posted only when segments exist, and it uses the list just
                        // stored in chunks.
                        if (viewModel.chunks.isNotEmpty()) viewModel.chunkHandler.handler.post(ChunkPlaybackRunnable(viewModel.chunkHandler, application, viewModel.chunks, 6))
                    }
                    is TranslateResult.Failure -> {
                        // Emptying chunks keeps segments from an earlier success from standing in
                        // after a failed request.
                        viewModel.chunks = emptyList<String>()
                        ApiUserError.notify("LingxiTranslate", "translate", result.message)
                        // Each of the three outcomes clears isBusy, which toggleRecording checks
                        // before it accepts another tap.
                        viewModel.uiState.value = viewModel.uiState.value.copy(isBusy = false)
                    }
                }
            } else {
                ApiUserError.show(application.getString(R.string.translate_no_audio))
                viewModel.uiState.value = viewModel.uiState.value.copy(isBusy = false)
            }
        } finally {
            // Runs on every exit path, including cancellation, pairing the recordingGate.tryLock() call
            // made in toggleRecording.
            viewModel.recordingGate.unlock()
        }
    }
}
