/*
 * Opens a WebSocket to ServerConfig.realtimeUrl with a bearer key, hands each JSON object frame to
 * the Listener, and sends events only while connected. Reply chunks are counted in pendingChunks
 * on their way to DuplexPlayback. checkDrained runs the chained onDrained action once flushing is
 * off and no chunk is pending. The connected flag is flipped atomically, so the listener hears
 * onClosed at most once.
 */
package duplex

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rv.oraling2.api.ServerConfig
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import lambdas.ChainedAction
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import playback.DuplexPlayback

/**
 * The WebSocket to the realtime voice model (JSON events, audio as base64 PCM16), plus the reply
 * audio it has handed to playback: pendingChunks are queued and not yet played, flushing is set
 * while a reply still streams, drained once all of it has played (then onDrained runs).
 */
class DuplexConnection(private val playback: DuplexPlayback, private val listener: Listener) {
    interface Listener {
        fun onEvent(event: JsonObject)
        fun onClosing()
        fun onClosed(error: String?)
    }

    /**
     * Set by onOpen and cleared by release or by the first close; send works only while it is
     * true.
     */
    @JvmField val connected = AtomicBoolean(false)
    @JvmField val pendingChunks = AtomicInteger()
    @JvmField @Volatile var flushing = false
    @JvmField @Volatile var drained = true
    @JvmField @Volatile var onDrained: ChainedAction? = null
    @JvmField @Volatile var closeWhenDrained = false
    private var socket: WebSocket? = null

    /** Connects with the API key; throws with the server's message when the connection fails. */
    suspend fun open(apiKey: String) = suspendCancellableCoroutine { cont ->
        val request = Request.Builder().url(ServerConfig.realtimeUrl).header("Authorization", "Bearer $apiKey").build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connected.set(true)
                // The isActive check keeps a finished or cancelled wait from being resumed twice.
                if (cont.isActive) cont.resume(Unit)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()?.let(listener::onEvent)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                listener.onClosing()
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed(null)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // The message prefers the server's response body, then the exception's message,
                // then a fixed text. Before the open it fails open(); afterwards it goes to
                // closed().
                val message = response?.body?.string()?.takeIf { it.isNotBlank() } ?: t.message ?: "connection failed"
                if (cont.isActive) cont.resumeWithException(java.io.IOException(message)) else closed(message)
            }
        })
        // Cancelling the waiting caller closes the socket and stops playback.
        cont.invokeOnCancellation { release() }
    }

    private fun closed(error: String?) {
        if (connected.getAndSet(false)) listener.onClosed(error)
    }

    fun send(text: String): Boolean = connected.get() && socket?.send(text) == true

    fun sendAudio(pcm: ByteArray) = send(JsonObject().apply {
        addProperty("type", "input_audio_buffer.append")
        addProperty("audio", Base64.encodeToString(pcm, Base64.NO_WRAP))
    }.toString())

    /** Hands one reply chunk to playback. */
    fun playAudio(pcm: ByteArray) {
        drained = false
        pendingChunks.incrementAndGet()
        // Each finished chunk decrements the count. Reaching zero calls checkDrained, which still
        // waits while flushing is set.
        playback.play(pcm) { if (pendingChunks.decrementAndGet() <= 0) checkDrained() }
    }

    /** The reply stream ended; [then] runs once its audio has played. */
    fun endReply(then: () -> Unit) {
        // Chaining keeps any action that is still waiting, so two replies that end before the
        // audio drains run both callbacks, in order.
        onDrained = ChainedAction(9, onDrained, then)
        flushing = false
        drained = false
        // Example: with three chunks queued, this check returns. The third chunk finishing brings
        // the count to 0 and runs then. With none queued, then runs at once.
        checkDrained()
    }

    /** Drops the queued reply audio (barge-in). */
    fun dropAudio() {
        playback.stop()
        flushing = false
    }

    @Synchronized
    private fun checkDrained() {
        // The method is synchronized and marks drained first, so the action runs only once; the
        // action is taken and nulled before it runs.
        if (flushing || pendingChunks.get() > 0 || drained) return
        drained = true
        val action = onDrained
        onDrained = null
        action?.invoke()
        if (closeWhenDrained) release()
    }

    fun release() {
        // Clearing connected first keeps the socket's own later close from reporting onClosed.
        connected.set(false)
        socket?.close(1000, null)
        socket = null
        playback.stop()
    }

    companion object {
        /**
         * One client is shared by all connections. A read timeout of 0 means no timeout, so a
         * quiet socket stays open.
         */
        private val client = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    }
}
