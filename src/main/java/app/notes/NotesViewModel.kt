/*
 * Holds one note-taking recording and drives its lifecycle with the top-level job functions.
 * startNewSession sets Connecting and takes the membership gate, and loadSessionJob then opens an
 * AsrClient. startRecording, valid only while Connecting, starts the AudioRecorder and timer, and
 * stopRecording finishes the stream and settles on Idle or Paused. Final text enters through
 * appendPart, which fills both parts and the visible segments and uploads the whole session.
 * Elapsed time is accumulatedMs from closed segments plus, while Recording, the time since
 * recordingStartedMs.
 */
package app.notes

import android.app.Application
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.bluetooth.devices.DeviceRegistry
import com.rv.oraling2.R
import com.rv.oraling2.api.ApiUserError
import com.rv.oraling2.history.HistorySyncRepository
import com.rv.oraling2.membership.AiFeatureAccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class NotesViewModel(app: Application) : AndroidViewModel(app) {

    internal val apiClient = ApiClient(app)

    internal val uiState = MutableStateFlow(RecordingUiState())
    val uiStateFlow = uiState.asStateFlow()
    /**
     * Final transcript entries; whether this is empty decides Idle versus Paused after a stop or a
     * failed start.
     */
    internal val parts = mutableListOf<Part>()

    private var audioRecorder: AudioRecorder? = null
    internal var asrClient: AsrClient? = null
    internal val membershipGate = MembershipGate()
    /**
     * Zero means no server session; uploadSession does nothing until setSessionId stores a
     * positive id.
     */
    private var sessionId = 0L
    internal var stopped = false

    /**
     * Time from Recording segments already stopped; stopRecording adds each segment's length here.
     */
    private var accumulatedMs = 0L
    /**
     * accumulatedMs when the current segment began, added to the segment-relative times that
     * appendPart receives.
     */
    private var segmentStartMs = 0L
    /**
     * End of the newest part; a part with no start time begins here.
     */
    private var lastEndMs = 0L
    private var recordingStartedMs = 0L
    private var timerJob: Job? = null

    init {
        HistorySyncRepository.init(app)
        DeviceRegistry.init(app)
        syncHistory()
    }

    override fun onCleared() {
        // When the status is still active, the recording is stopped; its final upload runs outside
        // viewModelScope.
        timerJob?.cancel()
        if (uiState.value.status == RecordingStatus.Recording ||
            uiState.value.status == RecordingStatus.Connecting) {
            stopRecording()
        }
    }

    suspend fun resolveSession(existingId: Long?, title: String) {
        val id = withContext(Dispatchers.IO) { resolveSessionJob(this@NotesViewModel, existingId, title) }
        setSessionId(id)
    }

    suspend fun startRecording() {
        // A stop, or any other status change during connecting, makes this a no-op.
        if (uiState.value.status != RecordingStatus.Connecting) return

        val recorder = AudioRecorder { chunk -> asrClient?.sendAudio(chunk) }

        val started = try {
            recorder.start(getApplication())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("LingxiNotes", "onAsrReady start failed", e)
            false
        }
        if (!started) {
            // On a failed start the client is marked stopping, told CANCEL and closed, and the
            // status returns to Idle or Paused.
            stopped = true
            val client = this.asrClient
            if (client != null) {
                client.stopping.set(true)
                try {
                    client.webSocket?.send("""{"type":"CANCEL"}""")
                } catch (e: Exception) {
                }
                client.close()
            }
            this.asrClient = null
            uiState.value = uiState.value.copy(
                status = if (parts.isEmpty()) RecordingStatus.Idle else RecordingStatus.Paused
            )
            ApiUserError.show(getApplication<Application>().getString(R.string.notes_connect_failed))
            return
        }

        audioRecorder = recorder
        // Offsets of ASR results from now on count from this point in the total time.
        segmentStartMs = accumulatedMs
        uiState.value = uiState.value.copy(status = RecordingStatus.Recording)
        recordingStartedMs = SystemClock.elapsedRealtime()
        // Only one timer loop may update elapsedText.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            recordingTimerJob(this@NotesViewModel)
        }
    }

    fun appendPart(text: String, startTimeMs: Long, endTimeMs: Long) {
        val t = text.trim()
        if (t.isBlank()) return
        // Example: with segmentStartMs 60000 and startTimeMs 1500, start is 61500; a negative
        // start uses lastEndMs.
        val start = if (startTimeMs >= 0) segmentStartMs + startTimeMs else lastEndMs
        // The end never precedes the start; endTimeMs 3000 gives 63000, and a negative end takes
        // the current elapsedMs().
        lastEndMs = maxOf(if (endTimeMs >= 0) segmentStartMs + endTimeMs else elapsedMs(), start)
        parts.add(Part(formatElapsed(start), formatElapsed(lastEndMs), t, start, lastEndMs))
        val segments = uiState.value.segments.toMutableList()
        // A trailing partial segment is replaced by its final text instead of being kept alongside
        // it.
        if (segments.isNotEmpty() && segments.last().partial) {
            segments[segments.lastIndex] = Segment(t, false)
        } else {
            segments.add(Segment(t, false))
        }
        uiState.value = uiState.value.copy(segments = segments)
        // Every part triggers an upload of all parts so far.
        uploadSession()
    }

    fun emitState() {
        uiState.value = uiState.value.copy(dialogVisible = false)
    }

    /**
     * Example: accumulatedMs 10000 plus a segment started 4000 ms ago gives 14000.
     */
    fun elapsedMs(): Long =
        if (uiState.value.status == RecordingStatus.Recording) {
            SystemClock.elapsedRealtime() - recordingStartedMs + accumulatedMs
        } else accumulatedMs

    /**
     * Returns false only for Unknown; any other state is reset to Unknown and history is resynced,
     * and only SignedIn stops an active recording first.
     */
    fun handleAuthState(): Boolean {
        when (uiState.value.authState) {
            AuthState.Unknown -> return false
            is AuthState.SignedIn -> {
                if (uiState.value.status == RecordingStatus.Recording ||
                    uiState.value.status == RecordingStatus.Connecting) {
                    stopRecording()
                }
                uiState.value = uiState.value.copy(authState = AuthState.Unknown)
                syncHistory()
                return true
            }
            else -> {
                uiState.value = uiState.value.copy(authState = AuthState.Unknown)
                syncHistory()
                return true
            }
        }
    }

    private fun setSessionId(id: Long) {
        sessionId = id
        // Each new id launches initJob with that id.
        viewModelScope.launch { initJob(this@NotesViewModel, id) }
    }

    fun stopRecording() {
        stopped = true
        timerJob?.cancel()
        timerJob = null
        // Time is added before the status changes, since only a Recording segment has a running
        // start; that start moves to now, so elapsedMs does not count the segment twice.
        if (uiState.value.status == RecordingStatus.Recording) {
            accumulatedMs += SystemClock.elapsedRealtime() - recordingStartedMs
            recordingStartedMs = SystemClock.elapsedRealtime()
        }
        uiState.value = uiState.value.copy(elapsedText = formatElapsed(accumulatedMs))
        // The recorder stops before the client, so no audio follows FINISH.
        audioRecorder?.stop()
        audioRecorder = null
        val client = asrClient
        // Clients already closed get no FINISH.
        if (client != null && !client.closed.get()) {
            client.stopping.set(true)
            try {
                client.webSocket?.send("""{"type":"FINISH"}""")
            } catch (e: Exception) {
            }
            // Give the server time to deliver the final result before closing
            client.handler.postDelayed({ client.close() }, 800L)
        }
        // Cleared at once although the close is delayed; the recorder callback reads this field,
        // so no late audio reaches the client.
        asrClient = null
        // An unfinished partial is removed from segments and then appended as a final part with -1
        // times, so it runs from lastEndMs to the current elapsed time.
        val pending = uiState.value.segments.let { segs ->
            if (segs.isNotEmpty() && segs.last().partial) segs.last().text else null
        }?.also {
            val segs = uiState.value.segments.toMutableList()
            segs.removeAt(segs.lastIndex)
            uiState.value = uiState.value.copy(segments = segs)
        }
        if (!pending.isNullOrBlank()) appendPart(pending, -1, -1)
        // A Summarizing status is left unchanged.
        if (uiState.value.status != RecordingStatus.Summarizing) {
            uiState.value = uiState.value.copy(
                status = if (parts.isEmpty() && accumulatedMs <= 0) RecordingStatus.Idle
                         else RecordingStatus.Paused
            )
        }
        uploadSession()
    }

    private fun uploadSession() {
        // Nothing is uploaded until a session id exists.
        val id = sessionId.takeIf { it > 0 } ?: return
        val draft = uiState.value.draft.trim()
        val contents = apiClient.gson.toJson(parts)
        // Whole seconds only: 59999 ms uploads as 59.
        val durationSeconds = (elapsedMs() / 1000L).toInt()
        // Not viewModelScope: the upload that stopRecording starts from onCleared must still run.
        CoroutineScope(Dispatchers.IO).launch {
            uploadJob(this@NotesViewModel, id, draft, durationSeconds, contents)
        }
    }

    internal fun syncHistory() {
        val app = getApplication<Application>()
        viewModelScope.launch {
            historySyncJob(app, this@NotesViewModel)
        }
    }

    /**
     * A new meeting: its recording starts from nothing, under a notes session of its own titled
     * [title] (else a plain dated one), so that it is uploaded as it goes.
     */
    fun startMeeting(title: String?) {
        val state = uiState.value
        // Requests made while a recording is active or summarizing are ignored.
        if (state.status == RecordingStatus.Connecting ||
            state.status == RecordingStatus.Recording ||
            state.status == RecordingStatus.Summarizing) return
        // Transcript, clock and session are reset before a new session is requested.
        parts.clear()
        accumulatedMs = 0L
        lastEndMs = 0L
        sessionId = 0L
        uiState.value = state.copy(segments = emptyList(), elapsedText = formatElapsed(0L), draft = "")
        startNewSession()
        // startNewSession may refuse, for lack of a device or because the gate is held; in that
        // case no notes session is resolved.
        if (uiState.value.status != RecordingStatus.Connecting) return
        val app = getApplication<Application>()
        // A blank or null title falls back to a default title built from the current month, day
        // and time.
        val name = title?.takeIf { it.isNotBlank() }
            ?: app.getString(R.string.meeting_default_title, java.text.SimpleDateFormat("MM-dd HH:mm:ss", java.util.Locale.ROOT).format(java.util.Date()))
        viewModelScope.launch { resolveSession(null, name) }
    }

    fun startNewSession() {
        val state = uiState.value
        if (state.status == RecordingStatus.Connecting ||
            state.status == RecordingStatus.Recording ||
            state.status == RecordingStatus.Summarizing) return
        val app = getApplication<Application>()
        // Without a device, nothing changes.
        if (!AiFeatureAccess.requireDevice(app)) return
        // The gate stays held until loadSessionJob releases it, so a repeated call meanwhile does
        // nothing.
        if (!membershipGate.tryAcquire()) return

        uiState.value = state.copy(status = RecordingStatus.Connecting)
        viewModelScope.launch {
            loadSessionJob(app, this@NotesViewModel)
        }
    }
}
