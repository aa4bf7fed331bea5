/*
 * Streams microphone PCM to a realtime speech-recognition WebSocket and reports the results on the
 * main thread. connect builds a signed URL and opens the socket. Its listener sends START on open,
 * then parses each text message and posts it through the main-thread handler to Callbacks.
 * sendAudio and close act on the socket that connect stored, and the stopping and closed flags are
 * shared between these calls and the listener running on OkHttp's thread. buildAsrCallbacks wires
 * the callbacks into the NotesViewModel transcript.
 */
package app.notes

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.asr.AsrGateway
import com.google.gson.JsonParser
import com.rv.oraling2.ivs.IvsConfig
import com.rv.oraling2.ivs.IvsPreferences
import com.rv.oraling2.ivs.IvsRv001Compat
import com.rv.oraling2.ivs.IvsWsConnectLog
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The realtime ASR WebSocket of the notes (IVS `app-ws/v1/realtime_asr`, signed with the device
 * session). Sends START, then PCM frames, then FINISH (or CANCEL); receives STARTED, PARTIAL and
 * FINAL (text, startMs, endMs) and ERROR. Callbacks run on the main thread.
 */
class AsrClient(private val callbacks: Callbacks) {
    interface Callbacks {
        fun onReady()
        fun onPartial(text: String)
        fun onFinal(text: String, startMs: Long, endMs: Long)
        fun onError(message: String)
    }

    /**
     * While set, audio is no longer sent and server or connection errors are not reported.
     */
    val stopping = AtomicBoolean(false)
    /**
     * Set by close, by a failure or by a clean close, so that close sends its close frame at most
     * once.
     */
    val closed = AtomicBoolean(false)
    /**
     * Stays null until newWebSocket returns, and audio sent before then is dropped by the
     * null-safe call.
     */
    @Volatile var webSocket: WebSocket? = null
    val handler = Handler(Looper.getMainLooper())

    fun connect(session: IvsPreferences.StoredSession) {
        // The same ts goes into the signed input and into the ts parameter.
        val ts = System.currentTimeMillis()
        val creds = IvsConfig.credentialsForSession(session)
        val url = IvsConfig.url("app-ws", "v1", "realtime_asr")
            .addQueryParameter("sn", UUID.randomUUID().toString())
            .addQueryParameter("sign", IvsConfig.sign(session.deviceSecret + ts))
            .addQueryParameter("deviceNo", IvsRv001Compat.apiDeviceNo(session))
            .addQueryParameter("deviceId", session.deviceId)
            .addQueryParameter("ts", ts.toString())
            .addQueryParameter("productKey", creds.productKey)
            .addQueryParameter("productId", creds.productId)
            .build().toString()
        IvsWsConnectLog.logConnect("LingxiNotes", "app-ws/v1/realtime_asr", url, session)
        webSocket = AsrGateway.client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("""{"type":"START","format":"pcm","sampleRate":16000}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Text that is not a JSON object is ignored; parsing happens on the socket thread,
                // and only the dispatch is posted.
                val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
                // A missing text field becomes an empty string.
                val body = json.get("text")?.asString.orEmpty()
                handler.post {
                    // Unknown types are dropped; a FINAL without startMs or endMs reports -1 for
                    // the missing time.
                    when (json.get("type")?.asString) {
                        "STARTED" -> callbacks.onReady()
                        "PARTIAL" -> callbacks.onPartial(body)
                        "FINAL" -> callbacks.onFinal(body, json.get("startMs")?.asLong ?: -1, json.get("endMs")?.asLong ?: -1)
                        "ERROR" -> if (!stopping.get()) callbacks.onError(json.get("message")?.asString ?: "asr error")
                    }
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Setting closed keeps close from trying to close a socket that has already
                // failed.
                closed.set(true)
                if (!stopping.get()) handler.post { callbacks.onError(t.message ?: "asr connection failed") }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                closed.set(true)
            }
        })
    }

    fun sendAudio(chunk: ByteArray) {
        if (!stopping.get()) webSocket?.send(chunk.toByteString())
    }

    fun close() {
        // Only the first call that flips closed from false sends close code 1000, the normal
        // closure.
        if (closed.compareAndSet(false, true)) webSocket?.close(1000, null)
    }
}

/** The notes' answers to the ASR: capture starts when it is ready, partial and final lines fill the transcript. */
internal fun buildAsrCallbacks(vm: NotesViewModel): AsrClient.Callbacks = object : AsrClient.Callbacks {
    override fun onReady() {
        // startAsrJob runs only after the server has answered START with STARTED.
        vm.viewModelScope.launch { startAsrJob(vm) }
    }

    override fun onPartial(text: String) {
        if (text.isBlank()) return
        val segments = vm.uiState.value.segments.toMutableList()
        // Example: segments ending in the partial "he" end in the partial "hello" after this call;
        // if the last line is final, the partial is appended as a new line instead.
        if (segments.lastOrNull()?.partial == true) segments[segments.lastIndex] = Segment(text, true) else segments.add(Segment(text, true))
        vm.uiState.value = vm.uiState.value.copy(segments = segments)
    }

    override fun onFinal(text: String, startMs: Long, endMs: Long) = vm.appendPart(text, startMs, endMs)

    override fun onError(message: String) {
        Log.w("LingxiNotes", "asr error: $message")
        // Skipped when the recording has already stopped, so a failure after a stop does not stop
        // it again.
        if (!vm.stopped) vm.stopRecording()
    }
}
