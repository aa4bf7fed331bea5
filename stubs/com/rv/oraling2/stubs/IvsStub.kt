// Stand-in for the IVS device cloud (ivs.chinamobiledevice.com:11443 in the app): device online and
// offline over HTTP, and the two WebSockets, the notes' realtime ASR (app-ws/v1/realtime_asr) and
// the speech translation (app-ws/v1/realtime_speech_trans). Nothing here recognises speech: each
// reply is derived from the audio received (its length and its loudness), never a fixed text.
package com.rv.oraling2.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import kotlin.math.PI
import kotlin.math.log10
import kotlin.math.sin
import kotlin.math.sqrt

object IvsStub {
    private class Device(val deviceId: String, val deviceNo: String, val secret: String, var online: Boolean)

    private val gson = Gson()
    private val devices = LinkedHashMap<String, Device>()
    val server = MockWebServer()
    private var started = false

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun json(map: Map<String, Any?>, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(map))

    @Synchronized
    fun start(): Int {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@IvsStub) { handle(request) }
            }
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            started = true
        }
        return server.port
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        return when (url.encodedPath) {
            "/app-api/v1/device/online" -> {
                val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
                val deviceNo = body.get("deviceNo").asString
                if (md5(body.get("productKey").asString + deviceNo + body.get("ts").asLong) != body.get("sign").asString) {
                    return json(mapOf("code" to 401, "message" to "bad sign"))
                }
                val device = devices.values.firstOrNull { it.deviceNo == deviceNo }
                    ?: Device("ivs-" + md5(deviceNo).take(12), deviceNo, UUID.randomUUID().toString(), false)
                devices[device.deviceId] = device
                device.online = true
                json(mapOf("code" to 0, "data" to mapOf("deviceId" to device.deviceId, "deviceSecret" to device.secret)))
            }
            "/app-api/v1/device/offline" -> {
                val id = JsonParser.parseString(request.body.readUtf8()).asJsonObject.get("deviceId").asString
                devices[id]?.online = false
                json(mapOf("code" to 0))
            }
            "/app-ws/v1/realtime_asr", "/app-ws/v1/realtime_speech_trans" -> {
                val device = devices[url.queryParameter("deviceId")]
                val ts = url.queryParameter("ts").orEmpty()
                if (device == null || !device.online || md5(device.secret + ts) != url.queryParameter("sign")) {
                    json(mapOf("code" to 401, "message" to "device session refused"), 401)
                } else {
                    MockResponse().withWebSocketUpgrade(if (url.encodedPath.endsWith("asr")) AsrSession() else TranslateSession())
                }
            }
            else -> json(mapOf("code" to 404, "message" to "no route"), 404)
        }
    }

    /** Seconds of 16 kHz 16-bit mono PCM, and its level in dBFS. */
    private fun describe(pcm: ByteArray): Pair<Double, Int> {
        val samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        var sum = 0.0
        val n = samples.remaining()
        while (samples.hasRemaining()) { val s = samples.get() / 32768.0; sum += s * s }
        val rms = if (n == 0) 0.0 else sqrt(sum / n)
        return pcm.size / 32000.0 to (if (rms <= 0.0) -99 else (20 * log10(rms)).toInt())
    }

    /** The notes' ASR: a line per second of audio received, partial while it grows, final at each second and at FINISH. */
    private class AsrSession : WebSocketListener() {
        private val pending = ByteArrayOutputStream()
        private var doneMs = 0L
        private var lines = 0

        private fun line(pcm: ByteArray): String {
            val (seconds, db) = describe(pcm)
            return "第${lines + 1}段 %.1f秒 音量%ddB".format(seconds, db)
        }

        private fun final(ws: WebSocket) {
            val pcm = pending.toByteArray()
            if (pcm.isEmpty()) return
            val endMs = doneMs + pcm.size / 32
            ws.send(gson.toJson(mapOf("type" to "FINAL", "text" to line(pcm), "startMs" to doneMs, "endMs" to endMs)))
            lines++
            doneMs = endMs
            pending.reset()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            when (JsonParser.parseString(text).asJsonObject.get("type")?.asString) {
                "START" -> webSocket.send("""{"type":"STARTED"}""")
                "FINISH" -> {
                    final(webSocket)
                    webSocket.send("""{"type":"COMPLETED"}""")
                    webSocket.close(1000, "finished")
                }
                "CANCEL" -> webSocket.close(1000, "cancelled")
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            pending.write(bytes.toByteArray())
            if (pending.size() >= 32000) final(webSocket)
            else if (pending.size() % 16000 < bytes.size) {
                webSocket.send(gson.toJson(mapOf("type" to "PARTIAL", "text" to line(pending.toByteArray()))))
            }
        }
    }

    /** The speech translation: at FINISH, the source and translated description of the audio and a tone to play. */
    private class TranslateSession : WebSocketListener() {
        private val audio = ByteArrayOutputStream()
        private var target = "en_us"

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            audio.write(bytes.toByteArray())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val msg: JsonObject = JsonParser.parseString(text).asJsonObject
            when (msg.get("type")?.asString) {
                "START" -> {
                    target = msg.get("tgtLang")?.asString ?: target
                    webSocket.send("""{"type":"STARTED"}""")
                }
                "FINISH" -> finish(webSocket)
            }
        }

        private fun finish(ws: WebSocket) {
            val (seconds, db) = describe(audio.toByteArray())
            if (seconds == 0.0 || db < -60) {
                ws.send(gson.toJson(mapOf("type" to "SRC_END")))
                ws.send(gson.toJson(mapOf("type" to "TRANS_END", "trans" to "未识别到语音")))
            } else {
                val source = "一段%.1f秒的语音，音量%ddB".format(seconds, db)
                val translated = if (target.startsWith("en")) "A %.1f second utterance at %d dB".format(seconds, db) else "[$target] $source"
                ws.send(gson.toJson(mapOf("type" to "SRC", "text" to source.take(4), "final" to false)))
                ws.send(gson.toJson(mapOf("type" to "SRC", "text" to source, "final" to true)))
                ws.send(gson.toJson(mapOf("type" to "SRC_END")))
                ws.send(gson.toJson(mapOf("type" to "TRANS", "text" to translated, "final" to true)))
                ws.send(gson.toJson(mapOf("type" to "TTS", "audio" to tone(seconds / 2, db))))
                ws.send(gson.toJson(mapOf("type" to "TRANS_END", "trans" to "ok")))
            }
            ws.close(1000, "done")
        }

        /** Half the input's length of a tone whose pitch follows its loudness, as base64 PCM. */
        private fun tone(seconds: Double, db: Int): String {
            val n = (16000 * seconds.coerceIn(0.1, 5.0)).toInt()
            val buffer = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN)
            val hz = 300.0 + (db + 60).coerceAtLeast(0) * 10
            for (i in 0 until n) buffer.putShort((sin(2 * PI * hz * i / 16000) * 8000).toInt().toShort())
            return Base64.getEncoder().encodeToString(buffer.array())
        }
    }
}
