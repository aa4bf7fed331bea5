/*
 * Sends one recorded clip to be recognised and translated over a WebSocket, and waits for the
 * outcome. run gets a device session. translate then strips a WAV header and builds a signed
 * connection URL from that session. It opens the socket with an AsrListener that shares a latch,
 * flags and text holders with it, and blocks the calling thread until the latch opens or a timeout
 * passes. It then builds a TranslateOutput from the collected chunks, falling back to partial
 * text, and in finally always stops the timers and cancels the socket.
 */
package app.notes

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.asr.AsrGateway
import app.asr.AsrLanguages
import app.asr.AsrListener
import app.asr.TranslateOutput
import app.asr.TranslateResult
import app.voicechat.session.ensureDeviceSession
import com.rv.oraling2.R
import com.rv.oraling2.api.ServerConfig
import com.rv.oraling2.ivs.IvsConfig
import com.rv.oraling2.ivs.IvsPreferences
import com.rv.oraling2.ivs.IvsRv001Compat
import com.rv.oraling2.ivs.IvsWsConnectLog
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.WebSocket
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds one request's state and audio for a single run call; translate reads only the source and
 * target language from request.
 */
internal class AsrTranslateTask(
    private val application: Application,
    private val request: TranslateState,
    private val wavBytes: ByteArray,
) {
    suspend fun run(): TranslateResult {
        // A URL cannot be signed without a session, so a null from ensureDeviceSession ends the
        // task with the session-failure string before any connection is made.
        val session = ensureDeviceSession(application, null)
            ?: return TranslateResult.Failure(application.getString(R.string.ivs_session_failed))
        return translate(request.sourceLang, request.targetLang, wavBytes, session)
    }

    private fun translate(
        sourceLang: String,
        targetLang: String,
        wavBytes: ByteArray,
        session: IvsPreferences.StoredSession,
    ): TranslateResult {
        Log.i("LingxiTranslate", "translate request source=$sourceLang target=$targetLang")
        // 去掉 44 字节的 WAV 头，只保留 PCM 数据
        var pcm = wavBytes
        // A header is stripped only when the array is longer than 44 bytes and begins with the
        // bytes R, I, F, F; any other non-empty input is sent unchanged as raw PCM.
        if (pcm.isEmpty()) {
            pcm = ByteArray(0)
        } else if (pcm.size > 44 && pcm[0].toInt().toChar() == 'R' && pcm[1].toInt().toChar() == 'I' &&
            pcm[2].toInt().toChar() == 'F' && pcm[3].toInt().toChar() == 'F'
        ) {
            pcm = pcm.copyOfRange(44, pcm.size)
        }
        // Stripping needs more than 44 bytes, so at least one byte always remains; this check
        // therefore rejects only input that was empty to begin with.
        if (pcm.isEmpty()) {
            return TranslateResult.Failure("无效音频")
        }
        val sourceCode = AsrLanguages.code(sourceLang)
        val targetCode = AsrLanguages.code(targetLang)
        // serialNo identifies this request: it is sent as the sn query parameter and is also
        // handed to the listener.
        val serialNo = UUID.randomUUID().toString()
        val ts = System.currentTimeMillis()
        // The signature covers the device secret joined with the same ts that is sent as a query
        // parameter, so both must come from this one timestamp.
        val signKey = session.deviceSecret + ts
        val sign = IvsConfig.sign(signKey)
        val creds = IvsConfig.credentialsForSession(session)

        val builder = HttpUrl.Builder()
            .scheme(ServerConfig.ivsScheme)
            .host(ServerConfig.ivsHost)
            .port(ServerConfig.ivsPort)
            .addPathSegment("app-ws")
            .addPathSegment("v1")
            .addPathSegment("realtime_speech_trans")
            .addQueryParameter("sn", serialNo)
            .addQueryParameter("sign", sign)
            .addQueryParameter("deviceNo", IvsRv001Compat.apiDeviceNo(session))
            .addQueryParameter("deviceId", session.deviceId)
            .addQueryParameter("ts", ts.toString())
            .addQueryParameter("productKey", creds.productKey)
            .addQueryParameter("productId", creds.productId)

        val url = builder.build().toString()
        IvsWsConnectLog.logConnect("AsrTranslate", "app-ws/v1/realtime_speech_trans", url, session)

        // The latch is the only hand-off point between the socket callbacks and this thread; the
        // shared holders below are read only after await returns.
        val latch = CountDownLatch(1)
        val done = AtomicBoolean(false)
        val failed = AtomicBoolean(false)
        val started = AtomicBoolean(false)
        val sourceComplete = AtomicBoolean(false)
        val translationComplete = AtomicBoolean(false)
        val handler = Handler(Looper.getMainLooper())
        val timeoutTask = Ref.ObjectRef<Runnable?>()
        val keepAliveTask = Ref.ObjectRef<Runnable?>()
        val sourcePartial = Ref.ObjectRef<String>().apply { element = "" }
        val translatedPartial = Ref.ObjectRef<String>().apply { element = "" }
        val sourceChunks = mutableListOf<String>()
        val translatedChunks = mutableListOf<String>()
        val segments = mutableListOf<String>()
        val trans = Ref.ObjectRef<String?>()
        val error = Ref.ObjectRef<String?>()
        // socket starts empty and is filled only after newWebSocket returns, because newWebSocket
        // needs the listener that already holds this reference.
        val socket = Ref.ObjectRef<WebSocket?>()

        val listener = AsrListener(
            socket, sourceCode, targetCode, pcm, serialNo,
            trans, failed, sourcePartial, translatedPartial,
            translationComplete, sourceChunks, translatedChunks,
            sourceComplete, done, error, latch, timeoutTask,
            handler, keepAliveTask, started, segments,
        )

        val frameSizeBytes = 1280L
        // Rounds the PCM length up to whole 1280-byte frames and allows 40 ms per frame; for 3,000
        // bytes that is 3 frames, giving 120 ms.
        val totalMs = ((pcm.size + frameSizeBytes - 1) / frameSizeBytes) * 40L
        val ok = try {
            val request = Request.Builder()
                .url(url)
                .build()
            socket.element = AsrGateway.client.newWebSocket(request, listener)
            // Waits 60 seconds, or the audio length plus 20 seconds if that is longer; for the 120
            // ms example the wait is max(60000, 20120) = 60000 ms. This blocks the thread, which
            // is why TranslateRequestTask calls run inside Dispatchers.IO.
            val awaited = latch.await(maxOf(60_000L, totalMs + 20_000L), TimeUnit.MILLISECONDS)
            when {
                // On timeout the socket is cancelled here and again in finally; a non-blank error
                // takes priority over any text already gathered.
                !awaited -> {
                    socket.element?.cancel()
                    return TranslateResult.Failure("翻译超时")
                }
                !error.element.isNullOrBlank() -> return TranslateResult.Failure(error.element!!)
            }
            // Completed chunks win; the partial text is used only when the joined chunks are
            // blank.
            val src = sourceChunks.joinToString("").ifBlank { sourcePartial.element ?: "" }.trim()
            val tgt = translatedChunks.joinToString("").ifBlank { translatedPartial.element ?: "" }.trim()
            // The request fails only when both texts and the segment list are all empty; a
            // non-blank trans string then becomes the failure message.
            if (src.isBlank() && tgt.isBlank() && segments.isEmpty()) {
                return TranslateResult.Failure(trans.element?.takeIf { it.isNotBlank() } ?: "翻译结果为空")
            }
            // segments is copied with toList so the output does not share the list that was handed
            // to the listener.
            TranslateResult.Success(
                TranslateOutput(
                    sourceText = src,
                    translatedText = tgt,
                    sourceLang = sourceCode,
                    targetLang = targetCode,
                    segments = segments.toList(),
                )
            )
        } catch (e: Exception) {
            Log.e("AsrTranslate", "translate exception", e)
            // Any exception from building the request or waiting becomes a Failure carrying its
            // message, or the exception's class name when the message is null.
            TranslateResult.Failure(e.message ?: e.javaClass.simpleName)
        } finally {
            // finally also runs after the early returns above, so the timers posted on the
            // main-thread handler are stopped and the socket is closed on every path.
            AsrGateway.stopTimeout(timeoutTask, handler)
            AsrGateway.stopKeepAlive(keepAliveTask, handler)
            socket.element?.cancel()
        }
        return ok
    }
}
