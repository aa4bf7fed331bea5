/*
 * Speech translation over a WebSocket. TranslateRepository records microphone PCM into a locked
 * buffer until the user stops. AsrListener then streams that recording and writes texts, TTS
 * chunks, the trans status and any error into refs and lists the caller shares with it, counting
 * down the latch when done. A Handler runs the listener's 30 s timeout and 10 s pings, and
 * AsrGateway cancels them.
 */
package app.asr

import android.app.Application
import android.os.Handler
import android.util.Base64
import app.notes.AudioRecorder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/** The OkHttp client of the IVS WebSockets, and the stopping of their timers. */
object AsrGateway {
    /**
     * One client serves every socket, so they share its connection pool and threads.
     */
    val client: OkHttpClient = OkHttpClient()

    /**
     * Clearing the ref after removing the post makes a repeat call do nothing.
     */
    fun stopTimeout(task: Ref.ObjectRef<Runnable?>, handler: Handler) {
        task.element?.let(handler::removeCallbacks)
        task.element = null
    }

    /**
     * The ping reposts itself, so removing its pending post ends the chain.
     */
    fun stopKeepAlive(task: Ref.ObjectRef<Runnable?>, handler: Handler) = stopTimeout(task, handler)
}

/** The speech service's language codes. */
object AsrLanguages {
    /**
     * Case is ignored: for example, "EN-US" gives en_us. An unlisted tag such as "fr" passes
     * through unchanged.
     */
    fun code(language: String): String = when (language.lowercase()) {
        "zh", "zh-cn", "cn" -> "zh_cn"
        "en", "en-us" -> "en_us"
        "ja" -> "ja_jp"
        "ko" -> "ko_kr"
        else -> language
    }
}

data class TranslateOutput(
    val sourceText: String,
    val translatedText: String,
    val sourceLang: String,
    val targetLang: String,
    /** The translation spoken, as base64 16 kHz 16-bit mono PCM chunks. */
    val segments: List<String>,
)

sealed class TranslateResult {
    data class Success(val output: TranslateOutput) : TranslateResult()
    data class Failure(val message: String) : TranslateResult()
}

/** Records the speech to translate; the recording is taken when the user stops. */
class TranslateRepository {
    /**
     * Every access locks on buffer, so the recorder's writes and the reads below never interleave.
     */
    private val buffer = ByteArrayOutputStream()
    private var recorder: AudioRecorder? = null

    /**
     * Stops any earlier recorder and clears old audio first, so a session holds only its own
     * speech; on a failed start, recorder stays null.
     */
    suspend fun prepareSession(app: Application): Boolean {
        close()
        synchronized(buffer) { buffer.reset() }
        val newRecorder = AudioRecorder { chunk -> synchronized(buffer) { buffer.write(chunk) } }
        if (!newRecorder.start(app)) return false
        recorder = newRecorder
        return true
    }

    /** Stops recording; the PCM captured, or null when there is none. */
    fun takeRecording(): ByteArray? {
        close()
        // The buffer is reset as it is read, so a second call returns null until new audio
        // arrives.
        return synchronized(buffer) { buffer.toByteArray().also { buffer.reset() } }.takeIf { it.isNotEmpty() }
    }

    fun close() {
        recorder?.stop()
        recorder = null
    }
}

/**
 * The `realtime_speech_trans` conversation. Sends START with the languages; after STARTED the PCM
 * in 1280-byte frames and FINISH, and a PING every 10 s. Receives SRC and TRANS texts (partial or
 * final), TTS audio chunks, SRC_END, TRANS_END (with its `trans` status) and ERROR. The latch is
 * released when both ends arrived, on an error, on a failure, or when no answer came for 30 s.
 */
class AsrListener(
    private val socket: Ref.ObjectRef<WebSocket?>,
    private val sourceCode: String,
    private val targetCode: String,
    private val pcm: ByteArray,
    private val serialNo: String,
    private val trans: Ref.ObjectRef<String?>,
    private val failed: AtomicBoolean,
    private val sourcePartial: Ref.ObjectRef<String>,
    private val translatedPartial: Ref.ObjectRef<String>,
    private val translationComplete: AtomicBoolean,
    private val sourceChunks: MutableList<String>,
    private val translatedChunks: MutableList<String>,
    private val sourceComplete: AtomicBoolean,
    private val done: AtomicBoolean,
    private val error: Ref.ObjectRef<String?>,
    private val latch: CountDownLatch,
    private val timeoutTask: Ref.ObjectRef<Runnable?>,
    private val handler: Handler,
    private val keepAliveTask: Ref.ObjectRef<Runnable?>,
    private val started: AtomicBoolean,
    private val segments: MutableList<String>,
) : WebSocketListener() {

    /**
     * Only the first non-null message becomes the error and sets failed; null finishes without a
     * failure. Both timers are removed before the latch opens, so no later timeout or ping fires.
     */
    private fun finish(message: String?) {
        if (message != null && error.element == null) {
            error.element = message
            failed.set(true)
        }
        done.set(true)
        AsrGateway.stopTimeout(timeoutTask, handler)
        AsrGateway.stopKeepAlive(keepAliveTask, handler)
        latch.countDown()
    }

    /**
     * Each call restarts the 30 s window, so it measures silence since the last message, not total
     * time.
     */
    private fun armTimeout() {
        AsrGateway.stopTimeout(timeoutTask, handler)
        val task = Runnable { finish("翻译超时") }
        timeoutTask.element = task
        handler.postDelayed(task, 30_000L)
    }

    /**
     * Publishes the socket, sends START with the serial number, both language codes and the sample
     * rate, then arms the first timeout.
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket.element = webSocket
        val start = JsonObject().apply {
            addProperty("type", "START"); addProperty("sn", serialNo); addProperty("srcLang", sourceCode)
            addProperty("tgtLang", targetCode); addProperty("format", "pcm"); addProperty("sampleRate", AudioRecorder.SAMPLE_RATE)
        }
        webSocket.send(start.toString())
        armTimeout()
        val ping = object : Runnable {
            override fun run() {
                webSocket.send("""{"type":"PING"}""")
                handler.postDelayed(this, 10_000L)
            }
        }
        keepAliveTask.element = ping
        handler.postDelayed(ping, 10_000L)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Text that is not a JSON object is dropped before the timeout is rearmed. Any parsed
        // message, even one of unknown type, rearms it.
        val json = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        val body = json.get("text")?.asString.orEmpty()
        val final = json.get("final")?.asBoolean == true
        armTimeout()
        when (json.get("type")?.asString) {
            "STARTED" -> if (started.compareAndSet(false, true)) {
                var offset = 0
                while (offset < pcm.size) {
                    // The last frame is shorter: with 1280-byte frames, 3000 bytes go as 1280,
                    // 1280 and 440.
                    val end = minOf(offset + AudioRecorder.FRAME_BYTES, pcm.size)
                    webSocket.send(pcm.copyOfRange(offset, end).toByteString())
                    offset = end
                }
                webSocket.send("""{"type":"FINISH"}""")
            }
            "SRC" -> if (final) { sourceChunks.add(body); sourcePartial.element = "" } else sourcePartial.element = body
            "TRANS" -> if (final) { translatedChunks.add(body); translatedPartial.element = "" } else translatedPartial.element = body
            "TTS" -> json.get("audio")?.asString?.let(segments::add)
            "SRC_END" -> sourceComplete.set(true)
            "TRANS_END" -> {
                trans.element = json.get("trans")?.asString
                translationComplete.set(true)
            }
            "ERROR" -> finish(json.get("message")?.asString ?: "翻译失败")
        }
        // Completion needs both ends, in either order. The done check keeps finish from running
        // again after an ERROR or a timeout.
        if (sourceComplete.get() && translationComplete.get() && !done.get()) finish(null)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // The exception's message, or a fallback, becomes the error unless the exchange has
        // already finished.
        if (!done.get()) finish(t.message ?: "连接失败")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // A close before completion still releases the latch, and a blank reason finishes without
        // an error.
        if (!done.get()) finish(reason.ifBlank { null })
    }
}

/** Decodes one TTS chunk. */
internal fun decodeChunk(chunk: String): ByteArray = Base64.decode(chunk, Base64.DEFAULT)
