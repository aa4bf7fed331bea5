/*
 * Runs one spoken turn at a time against the LINGXI back end. start clears any previous turn and
 * captures audio into the recorder's buffer. finishListening stops the capture, waits for it to
 * end and hands the bytes to SendAudioJob. sendAudio posts them through awaitResult, appends the
 * heard and reply lines to the chat store and plays the reply's audio. stop cancels every stage
 * and sets cancelled, which a reply still in flight checks before touching the chat.
 */
package voicechat

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log
import chat.ChatController
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rv.oraling2.api.ApiUserError
import com.rv.oraling2.api.ServerConfig
import com.rv.oraling2.model.AssistantKind
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import player.AudioQueuePlayer
import tools.ToolCallHandler

/**
 * The LINGXI single-turn engine: listens to the microphone until the turn is finished, sends the
 * audio with the active instructions to the LINGXI back end, then plays the reply's TTS audio.
 */
class VoiceEngine(
    app: Application,
    private val scope: CoroutineScope,
    private val store: ChatController,
    @JvmField val recorder: AudioRecorder,
    @JvmField val stateHolder: ToolCallHandler,
    private val interruptEnabled: () -> Boolean,
    private val instructions: () -> String,
) {
    @JvmField val context: Context = app
    @JvmField val player = AudioQueuePlayer(app)
    /** Set when the turn in flight is abandoned, so its late reply is dropped. */
    @JvmField val cancelled = AtomicBoolean(false)
    @JvmField var listenJob: Job? = null
    @JvmField var replyJob: Job? = null

    /** One answered turn: what was heard, the reply, and the reply's TTS audio. */
    class Reply(val heard: String, val text: String, val urls: List<String>, val fallbackUrl: String?)

    /** Starts listening (a new turn). */
    fun start() {
        /**
         * stop sets cancelled to true, so it must be reset afterwards or the new turn's reply
         * would be dropped.
         */
        stop()
        cancelled.set(false)
        stateHolder.post(VoiceEvent.LISTENING)
        /**
         * keep is true so that every chunk collects in the recorder's buffer for takeBytes.
         */
        listenJob = scope.launch { recorder.capture(keep = true) }
    }

    /** Ends listening and sends what was heard. */
    fun finishListening() {
        // A second call, or a call with no turn listening, does nothing.
        val listening = listenJob ?: return
        listenJob = null
        // Clearing the flag ends the capture loop after its current read.
        recorder.recording = false
        replyJob = scope.launch {
            // Joining the listen job makes sure the last chunk is in the buffer before takeBytes
            // runs.
            listening.join()
            SendAudioJob(this@VoiceEngine, recorder.takeBytes()).run()
        }
    }

    /** A tap while speaking: the reply stops and, with interruption allowed, a new turn starts listening. */
    fun interrupt() {
        // Without interruption, the turn is dropped and CANCEL is posted; with it, start drops the
        // turn itself and posts LISTENING.
        if (interruptEnabled()) start() else {
            stop()
            stateHolder.post(VoiceEvent.CANCEL)
        }
    }

    /** Drops the turn in flight: listening, request and playback. Posts nothing. */
    fun stop() {
        // cancelled is set first, so a reply that returns after this point is ignored.
        cancelled.set(true)
        listenJob?.cancel()
        replyJob?.cancel()
        listenJob = null
        replyJob = null
        player.stop()
        recorder.reset()
    }

    fun startListening() = start()

    fun stopListening() = finishListening()

    fun finishTurn() = finishListening()

    fun restart() {
        stop()
        // The new turn starts only once the player is idle, plus 300 ms.
        scope.launch { start(this@VoiceEngine, 300L) }
    }

    suspend fun waitForAudioIdle(graceMs: Long) {
        // Polls the player every 50 ms, then waits out the grace period.
        while (player.isPlaying) delay(50L)
        delay(graceMs)
    }

    /** Sends one utterance and speaks the reply; an utterance with nothing heard gets the "say again" line. */
    suspend fun sendAudio(audio: ByteArray) {
        stateHolder.post(VoiceEvent.THINKING)
        val reply = try {
            awaitResult(this, audio)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("VoiceChat", "lingxi turn failed", e)
            ApiUserError.notify("VoiceChat", "lingxi turn", e.message)
            stateHolder.post(VoiceEvent.FAILED)
            return
        }
        // A turn that was stopped while its request ran adds nothing to the chat.
        if (cancelled.get()) return
        if (reply.heard.isBlank()) {
            SpeakAltStringContinuation(this, null).invokeSuspend(Unit)
            return
        }
        val agentId = stateHolder.agentId()
        val lines = store.messages(AssistantKind.LINGXI, agentId)
        // Both lines are added under the store's lock, so another writer that also locks the store
        // cannot land between them.
        synchronized(store) {
            lines.add(ChatMessage("user", reply.heard))
            lines.add(ChatMessage("assistant", reply.text))
        }
        // The UI gets the list from messagesFor, not the list that was just written to.
        stateHolder.showMessages(store.messagesFor(AssistantKind.LINGXI, agentId))
        store.saveLater(AssistantKind.LINGXI, agentId)
        play(reply.urls, reply.fallbackUrl)
    }

    /** Speaks a fixed line through the back end's TTS. */
    fun speak(text: String) {
        play(listOf(ttsUrl(text)), null)
    }

    private fun play(urls: List<String>, fallbackUrl: String?) {
        // SPEAKING is posted before playback is launched on the main thread.
        stateHolder.post(VoiceEvent.SPEAKING)
        scope.launch(Dispatchers.Main) { SetUrlsCoroutine(this@VoiceEngine, urls, fallbackUrl, null).invokeSuspend(Unit) }
    }

    companion object {
        private val client = OkHttpClient()

        /**
         * A trailing slash is trimmed, so a base ending in / does not produce a double slash
         * before the path.
         */
        private fun base() = ServerConfig.lingxiBaseUrl.trimEnd('/')

        /**
         * Uri.encode escapes the text for the query; a space, for example, becomes %20.
         */
        fun ttsUrl(text: String) = base() + "/tts?text=" + Uri.encode(text)

        /** Starts a turn once the audio has been idle for [delayMs]. */
        @JvmStatic
        suspend fun start(engine: VoiceEngine, delayMs: Long) {
            engine.waitForAudioIdle(delayMs)
            engine.start()
        }

        /** Posts one utterance (PCM16, 16 kHz) to the LINGXI back end and reads its reply. */
        @JvmStatic
        suspend fun awaitResult(engine: VoiceEngine, audio: Any?): Reply = withContext(Dispatchers.IO) {
            val body = JsonObject().apply {
                // NO_WRAP keeps the Base64 audio on one line inside the JSON string.
                addProperty("audio", Base64.encodeToString(audio as ByteArray, Base64.NO_WRAP))
                addProperty("sample_rate", SAMPLE_RATE)
                // The instructions are read at send time, so changes made while listening still
                // apply.
                addProperty("instructions", engine.instructions())
            }.toString().toRequestBody("application/json".toMediaType())
            val request = Request.Builder().url(base() + "/v1/turn").post(body).build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // Any non-2xx status throws an IOException carrying the code and body, which
                // sendAudio reports as a failed turn.
                if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}: $text")
                val json = JsonParser.parseString(text).asJsonObject
                // A missing asr or reply becomes the empty string and a missing tts_urls an empty
                // list; fallback_url is null when absent or JSON null. An empty asr leads
                // sendAudio to its say-again path.
                Reply(
                    json.get("asr")?.asString.orEmpty(),
                    json.get("reply")?.asString.orEmpty(),
                    json.getAsJsonArray("tts_urls")?.map { it.asString }.orEmpty(),
                    json.get("fallback_url")?.takeIf { !it.isJsonNull }?.asString,
                )
            }
        }
    }
}
