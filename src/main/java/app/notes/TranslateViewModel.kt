package app.notes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.asr.TranslateRepository
import app.playback.ChunkHandler
import app.tasks.ChunkStopRunnable
import com.rv.oraling2.membership.AiFeatureAccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 录音翻译 ViewModel。
 */
internal class TranslateViewModel(app: Application) : AndroidViewModel(app) {

    val translateRepository = TranslateRepository()
    val chunkHandler = ChunkHandler(2)
    val recordingGate = e4.x_2(17)
    /**
     * Filled only by a successful translation and cleared on failure.
     */
    var chunks = emptyList<String>()

    val uiState = MutableStateFlow(TranslateState(
        sourceLang = "zh",
        targetLang = "en",
        isRecording = false,
        isBusy = false,
        sourceText = "",
        translatedText = "",
        errorMessage = null,
    ))
    /**
     * Read-only view for observers. The tasks write through uiState.
     */
    val uiStateFlow = uiState.asStateFlow()
    override fun onCleared() {
        translateRepository.close()
        // Playback is stopped by posting to the chunk handler, so the stop runs on that handler's
        // thread.
        chunkHandler.handler.post(ChunkStopRunnable(chunkHandler, 9))
    }

    fun toggleRecording() {
        // Taps are ignored while a translation request is running.
        if (uiState.value.isBusy) return
        if (uiState.value.isRecording) {
            if (recordingGate.L()) {
                val app = getApplication<Application>()
                // isBusy is set before launching, so a second tap is dropped until the request
                // finishes.
                uiState.value = uiState.value.copy(
                    isRecording = false,
                    isBusy = true,
                )
                viewModelScope.launch {
                    TranslateRequestTask(app, this@TranslateViewModel).run()
                }
            }
        } else {
            if (recordingGate.L()) {
                val app = getApplication<Application>()
                if (!AiFeatureAccess.requireDevice(app)) {
                    // No task will run to pair this recordingGate.L() call, so recordingGate.F()
                    // is called here before returning.
                    recordingGate.F()
                    return
                }
                // Any playing chunks are stopped before a new session starts.
                chunkHandler.handler.post(ChunkStopRunnable(chunkHandler, 9))
                viewModelScope.launch {
                    TranslateSessionTask(app, this@TranslateViewModel).run()
                }
            }
        }
    }
}
