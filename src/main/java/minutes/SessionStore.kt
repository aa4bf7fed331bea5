/*
 * Extends NotesViewModel with two flows derived from its uiStateFlow: a RECORDING/IDLE state and
 * the meeting history. Both are shared eagerly in viewModelScope and start from the current value,
 * so value is correct before any collector arrives.
 */
package minutes

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.notes.NotesViewModel
import app.notes.RecordingStatus
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import meeting.MeetingRecord

enum class TranslateState { IDLE, RECORDING }

class SessionUiState(@JvmField val translateState: TranslateState)

/** The meeting-minutes view model: the notes recorder with its history of meetings. */
class SessionStore(app: Application) : NotesViewModel(app) {
    /** RECORDING while the notes connect or record, IDLE otherwise. */
    @JvmField
    val sessionState: StateFlow<SessionUiState> = uiStateFlow.map { SessionUiState(stateOf(it.status)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SessionUiState(stateOf(uiStateFlow.value.status)))

    /** The meetings of the history list. */
    val sessions: StateFlow<List<MeetingRecord>> = uiStateFlow.map { it.history }
        .stateIn(viewModelScope, SharingStarted.Eagerly, uiStateFlow.value.history)

    /**
     * Connecting counts as RECORDING, so persist also ends a recording that is still connecting.
     * Every other status maps to IDLE.
     */
    private fun stateOf(status: RecordingStatus) =
        if (status == RecordingStatus.Recording || status == RecordingStatus.Connecting) TranslateState.RECORDING else TranslateState.IDLE

    fun refresh() = syncHistory()

    /** Ends a recording under way, which uploads it. */
    fun persist() {
        if (sessionState.value.translateState == TranslateState.RECORDING) stopRecording()
    }

    fun clearSessions() {
        // copy replaces only history and keeps the other fields of the ui state.
        uiState.value = uiState.value.copy(history = emptyList())
    }
}
