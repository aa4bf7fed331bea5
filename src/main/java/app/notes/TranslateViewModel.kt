/*
 * Holds the translate screen's state and drives starting and stopping a recording. toggleRecording
 * either starts a session through TranslateSessionTask or stops and translates through
 * TranslateRequestTask, both launched in viewModelScope. recordingGate is taken with tryLock
 * before either task launches and is released by that task, so a toggle made while one runs is
 * dropped. isBusy also blocks toggles while a translation is in flight.
 */
package app.notes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.asr.TranslateRepository
import app.bluetooth.devices.DeviceRegistry
import app.playback.ChunkHandler
import app.speech.ChunkPlaybackRunnable
import com.rv.oraling2.membership.AiFeatureAccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * 录音翻译 ViewModel。
 */
class TranslateViewModel(app: Application) : AndroidViewModel(app) {

    val translateRepository = TranslateRepository()

    init {
        DeviceRegistry.init(app)
    }
    val chunkHandler = ChunkHandler(2)
    /**
     * Only tryLock is used on this gate, never a suspending lock, so while a task holds it further
     * requests are dropped, not queued.
     */
    val recordingGate = Mutex()
    /**
     * Segments of the latest successful translation; TranslateRequestTask replaces the list on
     * success and empties it on failure.
     */
    var chunks = emptyList<String>()

    /**
     * Both tasks write this flow directly, and TranslateRequestTask passes its current value to
     * AsrTranslateTask, which starts with source zh and target en.
     */
    @JvmField
    val uiState = MutableStateFlow(TranslateState(
        sourceLang = "zh",
        targetLang = "en",
        isRecording = false,
        isBusy = false,
        sourceText = "",
        translatedText = "",
        errorMessage = null,
    ))
    val uiStateFlow = uiState.asStateFlow()
    /** The same state, under the name the drawer and the headset handler read. */
    val busyState = uiStateFlow

    fun isStarted(): Boolean = uiState.value.isRecording

    /** Starts recording when idle. */
    fun open() {
        if (!uiState.value.isRecording) toggleRecording()
    }

    /** Stops a recording and translates it. */
    fun close() {
        if (uiState.value.isRecording) toggleRecording()
    }

    /**
     * Closes the repository and posts the same playback runnable that toggleRecording posts before
     * a new session.
     */
    override fun onCleared() {
        translateRepository.close()
        chunkHandler.handler.post(ChunkPlaybackRunnable(chunkHandler, 9))
    }

    fun toggleRecording() {
        // isBusy is true only while a translation runs, and TranslateRequestTask clears it when it
        // ends.
        if (uiState.value.isBusy) return
        if (uiState.value.isRecording) {
            // tryLock fails while an earlier task still holds the gate, and the tap is then
            // ignored.
            if (recordingGate.tryLock()) {
                val app = getApplication<Application>()
                // The state changes before the launch so that isBusy is true at once, which blocks
                // further toggles before the task starts.
                uiState.value = uiState.value.copy(
                    isRecording = false,
                    isBusy = true,
                )
                viewModelScope.launch {
                    TranslateRequestTask(app, this@TranslateViewModel).run()
                }
            }
        } else {
            if (recordingGate.tryLock()) {
                val app = getApplication<Application>()
                // When the device check fails, no task is launched, so the gate is released here.
                if (!AiFeatureAccess.requireDevice(app)) {
                    // No task will run to pair this recordingGate.tryLock() call, so recordingGate.unlock()
                    // is called here before returning.
                    recordingGate.unlock()
                    return
                }
                // Posted on chunkHandler's handler before the session task is launched.
                chunkHandler.handler.post(ChunkPlaybackRunnable(chunkHandler, 9))
                viewModelScope.launch {
                    TranslateSessionTask(app, this@TranslateViewModel).run()
                }
            }
        }
    }
}
