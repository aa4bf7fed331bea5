/*
 * Starts a recording session by asking the repository to prepare one. On success it marks the
 * state as recording and clears both texts; otherwise it shows a start-failure message. finally
 * releases the recording gate.
 */
package app.notes

import android.app.Application
import com.rv.oraling2.R
import com.rv.oraling2.api.ApiUserError
import java.util.concurrent.CancellationException

/**
 * 准备翻译录音会话。
 */
internal class TranslateSessionTask(
    private val application: Application,
    private val viewModel: TranslateViewModel,
) {
    suspend fun run() {
        try {
            val ok = viewModel.translateRepository.prepareSession(application)
            if (ok) {
                // isRecording becomes true only here, so the next toggleRecording call takes the
                // stop-and-translate branch.
                viewModel.uiState.value = viewModel.uiState.value.copy(
                    isRecording = true,
                    isBusy = false,
                    sourceText = "",
                    translatedText = "",
                )
            } else {
                val msg = application.getString(R.string.translate_start_failed)
                ApiUserError.show(msg)
                viewModel.uiState.value = viewModel.uiState.value.copy()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            val msg = application.getString(R.string.translate_start_failed)
            ApiUserError.show(msg)
            viewModel.uiState.value = viewModel.uiState.value.copy()
        } finally {
            // Runs on every exit path, pairing the recordingGate.tryLock() call made in toggleRecording.
            viewModel.recordingGate.unlock()
        }
    }
}
