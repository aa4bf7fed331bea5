/*
 * Gives the duplex engine's fields the names that the view model's teardown uses, and holds the
 * engine's start, retry and text-send logic. startAttempt builds a session and a connection,
 * stores both on the engine, opens and configures them, then streams microphone chunks. onFailure
 * either relaunches DuplexStartJob once or reports the error. sendText writes into the current
 * session.
 */
package voicechat

import android.app.Application
import duplex.DuplexConnection
import duplex.DuplexSession
import duplex.VoiceSettings
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal val DuplexEngine.app: Application get() = application

/** The names the view model's teardown (stopAll) gives the engine's session state. */
internal var DuplexEngine.userStopped: Boolean
    get() = released
    set(value) { released = value }
internal val DuplexEngine.startJob get() = requestJob
internal var DuplexEngine.recorder: DuplexSession?
    get() = session
    set(value) { session = value }
internal fun DuplexSession.stop() = close()
internal var DuplexEngine.recording: DuplexConnection?
    get() = connection
    set(value) { connection = value }
internal val DuplexEngine.buffer: StringBuilder get() = transcript

/**
 * Delegates to the engine's runInScope with this engine and the action.
 */
internal fun DuplexEngine.postToMain(action: () -> Unit) = DuplexEngine.runInScope(this, action)

/**
 * One start of the duplex chat: connects, configures the session and, unless in text mode, streams
 * the microphone until the session ends (the microphone stays muted while a reply plays, unless
 * interruption is allowed). Failures propagate to [DuplexStartJob].
 */
internal suspend fun DuplexEngine.startAttempt(apiKey: String) {
    onDone.invoke()
    val session = DuplexSession(this)
    val conn = DuplexConnection(playback, session)
    // Session, connection and engine are linked before open, so the engine already holds both
    // while the connection is being opened.
    session.connection = conn
    connection = conn
    this.session = session
    conn.open(apiKey)
    // The result of onError decides text mode; only true selects it, and in text mode no
    // microphone capture starts.
    val textMode = onError.invoke() == true
    session.configure(textMode)
    onComplete.invoke()
    if (textMode) return
    // Each chunk is sent only while the session is active and either no reply is speaking or
    // onStop returns true; otherwise it is dropped, not queued.
    audioRecorder.capture(keep = false) { chunk ->
        if (session.active.get() && (!session.speaking || onStop.invoke() == true)) conn.sendAudio(chunk)
    }
}

/** A failed start is tried once more when it is retryable, else the chat fails. */
internal fun DuplexEngine.onFailure(e: Exception, retryable: Boolean) {
    if (released) return
    // retrying is set before the relaunch, so a failure of the retried start falls through to the
    // error path; a released engine does nothing at all.
    if (retryable && !retrying) {
        retrying = true
        // The new start job replaces requestJob and reads the current API key again.
        requestJob = scope.launch(Dispatchers.IO, CoroutineStart.DEFAULT) { DuplexStartJob(this@onFailure, VoiceSettings.current.apiKey).run() }
        return
    }
    onComplete.invoke()
    com.rv.oraling2.api.ApiUserError.notify("LingceVoice", "duplex start", e.message)
    SessionAction(this, 4).invoke()
}

/** Sends typed text in the running chat; false when no session is active. */
internal fun DuplexEngine.sendText(text: String): Boolean {
    val current = session ?: return false
    // Blank text or an inactive session returns false; other text is sent trimmed, so "  hi " goes
    // out as "hi".
    if (!current.active.get() || text.isBlank()) return false
    current.sendText(text.trim())
    return true
}
