// Stand-in for the voice services of the app, on one server on 127.0.0.1: the realtime voice model
// of the duplex (LINGCE) chat (a WebSocket of JSON events, audio as base64 16 kHz PCM16), the
// LINGXI single-turn back end (POST lingxi/v1/turn) and its TTS audio URLs (GET lingxi/tts, a WAV).
// Nothing here recognises or understands speech: every reply is derived from what was received
// (the length of the speech, the typed text) and its audio is a tone as long as the reply.
package com.rv.oraling2.stubs

import app.notes.wavBytes
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.UUID
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt

object VoiceStub {
    private const val RATE = 16000
    val server = MockWebServer()
    private var started = false
    /** Every event the realtime model received, in order (tests read the tool results here). */
    val received: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())

    @Synchronized
    fun start(): String {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
            }
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            started = true
        }
        return "http://127.0.0.1:${server.port}/"
    }

    val realtimeUrl: String get() = start().replaceFirst("http", "ws") + "v1/realtime"
    val lingxiBaseUrl: String get() = start() + "lingxi/"

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath
        return when {
            path == "/v1/realtime" -> {
                val key = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
                // Any Authorization key that is not empty opens a session here, while a real
                // realtime service checks the key itself and refuses one it does not know.
                if (key.isEmpty()) MockResponse().setResponseCode(401).setBody("invalid api key")
                else MockResponse().withWebSocketUpgrade(RealtimeSession())
            }
            path == "/lingxi/v1/turn" && request.method == "POST" -> turn(request)
            path == "/lingxi/tts" -> {
                val text = request.requestUrl?.queryParameter("text").orEmpty()
                MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wavBytes(tone(text.length))))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    /** Seconds of speech in 16 kHz PCM16 audio: the 100 ms frames louder than the noise floor. */
    fun speechSeconds(pcm: ByteArray): Double = pcm.toList().chunked(3200).count { loud(it.toByteArray()) } / 10.0

    private fun loud(pcm: ByteArray): Boolean {
        val samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        if (samples.remaining() == 0) return false
        var sum = 0.0
        while (samples.hasRemaining()) samples.get().toDouble().let { sum += it * it }
        return sqrt(sum / (pcm.size / 2)) > 500
    }

    private fun turn(request: RecordedRequest): MockResponse {
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        val audio = Base64.getDecoder().decode(body.get("audio").asString)
        val seconds = speechSeconds(audio)
        val json = JsonObject()
        if (seconds == 0.0) {
            json.addProperty("asr", "")
        } else {
            val heard = "（%.1f 秒的语音）".format(seconds)
            val reply = "我听到了你说的%.1f秒的话。".format(seconds)
            json.addProperty("asr", heard)
            json.addProperty("reply", reply)
            json.add("tts_urls", JsonArray().apply { add(lingxiBaseUrl + "tts?text=" + URLEncoder.encode(reply, "UTF-8")) })
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())
    }

    /** A tone of 80 ms per character, 16 kHz mono PCM16. */
    fun tone(chars: Int): ByteArray {
        val n = RATE * 80 / 1000 * maxOf(chars, 1)
        val buffer = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until n) buffer.putShort((6000 * sin(2 * PI * 440 * i / RATE)).toInt().toShort())
        return buffer.array()
    }

    /** One realtime dialogue: server-side turn detection on the audio, replies to typed text, tools. */
    private class RealtimeSession : WebSocketListener() {
        private var audioReplies = true
        private var tools = emptySet<String>()
        private var speech = 0
        private var silence = 0
        private var lastUserText: String? = null

        private fun send(ws: WebSocket, type: String, build: JsonObject.() -> Unit = {}) {
            ws.send(JsonObject().apply { addProperty("type", type); build() }.toString())
        }

        override fun onOpen(webSocket: WebSocket, response: Response) = send(webSocket, "session.created")

        override fun onMessage(webSocket: WebSocket, text: String) {
            val event = JsonParser.parseString(text).asJsonObject
            received += event
            when (event.get("type").asString) {
                "session.update" -> {
                    val session = event.getAsJsonObject("session")
                    audioReplies = session.getAsJsonArray("modalities")?.any { it.asString == "audio" } ?: true
                    tools = session.getAsJsonArray("tools")?.map { it.asJsonObject.get("name").asString }?.toSet().orEmpty()
                    send(webSocket, "session.updated") { add("session", session) }
                }
                "input_audio_buffer.append" -> audio(webSocket, Base64.getDecoder().decode(event.get("audio").asString))
                "conversation.item.create" -> {
                    val item = event.getAsJsonArray("items")[0].asJsonObject
                    val content = item.getAsJsonArray("content")[0].asJsonObject.get("text").asString
                    if (item.get("role").asString == "tool") reply(webSocket, "工具已返回：$content") else lastUserText = content
                }
                "response.create" -> lastUserText?.let { respondTo(webSocket, it) }.also { lastUserText = null }
            }
        }

        private fun audio(ws: WebSocket, pcm: ByteArray) {
            if (loud(pcm)) {
                if (speech == 0) send(ws, "input_audio_buffer.speech_started")
                speech += pcm.size
                silence = 0
            } else if (speech > 0) {
                silence += pcm.size
                if (silence >= RATE * 2 * 3 / 10) {
                    val seconds = speech / (RATE * 2.0)
                    speech = 0
                    silence = 0
                    send(ws, "conversation.item.input_audio_transcription.completed") { addProperty("transcript", "（%.1f 秒的语音）".format(seconds)) }
                    reply(ws, "我听到了你说的%.1f秒的话。".format(seconds))
                }
            }
        }

        private fun respondTo(ws: WebSocket, text: String) {
            val tool = when {
                ("录音" in text || "会议" in text) && "start_meeting_recording" in tools -> "start_meeting_recording" to JsonObject().apply { addProperty("title", text) }
                ("翻译" in text || "同传" in text) && "start_translation" in tools -> "start_translation" to JsonObject().apply { addProperty("source_hint", "zh"); addProperty("target_hint", "en") }
                else -> null
            }
            if (tool == null) return reply(ws, "你说的是：$text")
            send(ws, "response.created")
            send(ws, "response.function_call_arguments.done") {
                addProperty("call_id", "call_" + UUID.randomUUID().toString().take(8))
                addProperty("name", tool.first)
                addProperty("arguments", tool.second.toString())
            }
            send(ws, "response.done")
        }

        private fun reply(ws: WebSocket, text: String) {
            send(ws, "response.created")
            if (audioReplies) {
                tone(text.length).toList().chunked(3200).forEach { chunk ->
                    send(ws, "response.audio.delta") { addProperty("delta", Base64.getEncoder().encodeToString(chunk.toByteArray())) }
                }
                send(ws, "response.audio_transcript.delta") { addProperty("delta", text) }
            } else {
                send(ws, "response.text.delta") { addProperty("delta", text) }
            }
            send(ws, "response.done")
        }
    }
}
