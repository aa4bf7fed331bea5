/*
 * Callers set urls, fallbackUrl, the callbacks and currentIndex, then call play. Each finished
 * TtsUrlAudio reports back through next, which advances, retries or swaps in the fallback and
 * plays again.
 */
package player

import android.content.Context
import tts.TtsUrlAudio

/**
 * Plays a queue of TTS URLs in order. A URL that fails is tried once more; when it fails again the
 * fallback URL (if any) plays in its place, else onFailure runs. onDone runs after the last URL.
 */
class AudioQueuePlayer(private val context: Context) {
    @JvmField var fallbackUrl: String? = null
    @JvmField var urls: List<String> = emptyList()
    @JvmField var currentIndex = 0
    @JvmField var attempts = 0
    @JvmField var onDone: Function0<*>? = null
    @JvmField var onFailure: Function0<*>? = null
    @JvmField var pending: TtsUrlAudio? = null

    val isPlaying: Boolean get() = pending?.isPlaying == true

    fun reset() {
        pending?.stop()
        pending = null
    }

    fun stop() {
        reset()
        urls = emptyList()
        onDone = null
        onFailure = null
    }

    fun play() {
        val url = urls.getOrNull(currentIndex) ?: return run { pending = null; onDone?.invoke() }
        lateinit var audio: TtsUrlAudio
        // lateinit lets the callback compare against its own instance, so a result from audio
        // replaced by reset or stop is ignored.
        audio = TtsUrlAudio(context, url) { ok -> if (pending === audio) next(ok) }
        pending = audio
        audio.start()
    }

    private fun next(ok: Boolean) {
        val fallback = fallbackUrl
        when {
            ok -> { currentIndex++; attempts = 0 }
            ++attempts < 2 -> {}
            // Example: urls [a, b] with fallback f; when a fails twice, urls becomes a copy [f, b]
            // and f plays, and if f then fails twice, onFailure runs.
            fallback != null && urls[currentIndex] != fallback -> { urls = urls.toMutableList().also { it[currentIndex] = fallback }; attempts = 0 }
            else -> return run { pending = null; onFailure?.invoke() }
        }
        play()
    }
}
