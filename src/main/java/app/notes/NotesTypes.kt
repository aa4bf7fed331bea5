/*
 * Holds the state types of the notes screens and the cloud calls behind them. ApiClient supplies
 * the gson instance and the access token. resolveSessionJob gets a session id, initJob fills an
 * empty transcript from that session's saved parts, and uploadJob writes the draft, the duration
 * and the parts back. Each call catches and logs its own failure, returning an empty list, 0 or
 * nothing.
 */
package app.notes

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import android.app.Application
import android.util.Log
import com.rv.oraling2.api.CloudApi
import meeting.MeetingRecord
import users.UserRepository
import java.util.concurrent.atomic.AtomicBoolean

enum class RecordingStatus { Idle, Paused, Recording, Connecting, Summarizing }

sealed class AuthState {
    object Unknown : AuthState()
    data class SignedIn(val userName: String) : AuthState()
    object SignedOut : AuthState()
}

/** One transcript line as the ASR gives it; a partial line is replaced by the next result. */
data class Segment(val text: String, val partial: Boolean)

/** A final transcript part with its times in the recording (uploaded as the session's contents). */
data class Part(val startText: String, val endText: String, val text: String, val startMs: Long, val endMs: Long)

data class RecordingUiState(
    val status: RecordingStatus = RecordingStatus.Idle,
    val history: List<MeetingRecord> = emptyList(),
    val elapsedText: String = "00:00",
    val segments: List<Segment> = emptyList(),
    val dialogVisible: Boolean = false,
    val authState: AuthState = AuthState.Unknown,
    val draft: String = "",
)

/** The recording-translation screen state. */
data class TranslateState(
    val sourceLang: String,
    val targetLang: String,
    val isRecording: Boolean,
    val isBusy: Boolean,
    val sourceText: String,
    val translatedText: String,
    val errorMessage: String?,
)

/** A try-only gate: one start at a time, released when that start ends. */
class MembershipGate {
    private val held = AtomicBoolean(false)
    /**
     * Returns false while the gate is held and not yet released; it never waits.
     */
    fun tryAcquire(): Boolean = held.compareAndSet(false, true)
    fun release() = held.set(false)
}

/** The notes endpoints of the cloud API: sessions (created, loaded, uploaded) and the history. */
class ApiClient(@Suppress("unused") private val app: Application) {
    val gson = CloudApi.gson

    fun accessToken(app: Application): String {
        // UserRepository.init runs before every token read.
        UserRepository.init(app)
        return UserRepository.token()
    }

    /** The notes history, newest first; empty when signed out or unreachable. */
    suspend fun fetchHistory(token: String): List<MeetingRecord> = runCatching {
        // A failed request or a null result gives an empty list.
        gson.fromJson<List<MeetingRecord>>(CloudApi.data("GET", "/api/notes/history", token = token),
            object : TypeToken<List<MeetingRecord>>() {}.type)
    }.onFailure { Log.w("LingxiNotes", "history failed: ${it.message}") }.getOrNull().orEmpty()
}

/** The server's id of the notes session: [existingId] when it still exists, else a new one; 0 when it fails. */
internal suspend fun resolveSessionJob(vm: NotesViewModel, existingId: Long?, title: String): Long = runCatching {
    // id is sent only for an existing session.
    val body = JsonObject().apply { existingId?.let { addProperty("id", it) }; addProperty("title", title) }
    // A missing body or a missing id throws inside runCatching and yields 0.
    CloudApi.data("POST", "/api/notes/sessions", body, vm.apiClient.accessToken(vm.getApplication()))!!.asJsonObject.get("id").asLong
}.onFailure { Log.w("LingxiNotes", "session failed: ${it.message}") }.getOrDefault(0L)

/** Shows the saved parts and draft of session [id] when nothing was recorded yet. */
internal suspend fun initJob(vm: NotesViewModel, id: Long) {
    // Fetched without an access token; a failure or an empty body leaves the state untouched.
    val data = runCatching { CloudApi.data("GET", "/api/notes/sessions?id=$id")?.asJsonObject }.getOrNull() ?: return
    // contents is a JSON string that holds the parts array, so it is parsed a second time.
    val saved: List<Part> = data.get("contents")?.takeIf { !it.isJsonNull }?.asString
        ?.let { vm.apiClient.gson.fromJson<List<Part>>(it, object : TypeToken<List<Part>>() {}.type) }.orEmpty()
    // Saved parts never replace parts already recorded in this run.
    if (vm.parts.isNotEmpty() || saved.isEmpty()) return
    vm.parts.addAll(saved)
    vm.uiState.value = vm.uiState.value.copy(
        segments = saved.map { Segment(it.text, false) },
        draft = data.get("draft")?.takeIf { !it.isJsonNull }?.asString.orEmpty(),
    )
}

/**
 * Failures are only logged and leave the local state as it is.
 */
internal suspend fun uploadJob(vm: NotesViewModel, id: Long, draft: String, durationSeconds: Int, contents: String) {
    val body = mapOf("draft" to draft, "durationSeconds" to durationSeconds, "contents" to contents)
    runCatching { CloudApi.data("PUT", "/api/notes/sessions?id=$id", body, vm.apiClient.accessToken(vm.getApplication())) }
        .onFailure { Log.w("LingxiNotes", "upload failed: ${it.message}") }
        // A stopped recording's upload is a meeting of the history now.
        .onSuccess { if (vm.uiState.value.status == RecordingStatus.Paused) vm.syncHistory() }
}
