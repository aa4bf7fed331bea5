/*
 * Wraps one MediaPlayer per start. The player prepares asynchronously and starts once prepared,
 * and it reports to onEnd through releasePlayer, which reports only for the current player. stop
 * clears that player first, so a later completion reports nothing.
 */
package tts

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import audio.PlayerRouting
import bluetooth.BluetoothRoute
import voicechat.PlaybackErrorListener

/** Plays one TTS audio URL (or file) and reports once whether it played to the end. */
class TtsUrlAudio(private val context: Context, private val url: String, private val onEnd: (Boolean) -> Unit) {
    private var player: MediaPlayer? = null
    @Volatile private var finished = false

    fun start() {
        val mp = MediaPlayer()
        player = mp
        try {
            PlayerRouting.apply(context, mp, BluetoothRoute.connectedDeviceName(null))
            mp.setDataSource(url.removePrefix("file://"))
            // A stop during preparation leaves the prepared player silent.
            mp.setOnPreparedListener { if (!finished) it.start() }
            mp.setOnCompletionListener { markFinished(); releasePlayer(it, false) }
            mp.setOnErrorListener(PlaybackErrorListener(this, url, 1))
            mp.prepareAsync()
        } catch (e: Exception) {
            Log.w("TtsUrlAudio", "TTS start failed url=$url", e)
            markFinished()
            releasePlayer(mp, true)
        }
    }

    /**
     * True from construction until the first finish, which includes the time before start.
     */
    val isPlaying: Boolean get() = !finished

    fun markFinished() {
        finished = true
    }

    /** Releases the player; the first release reports the end (failed or not). */
    fun releasePlayer(mp: MediaPlayer, failed: Boolean) {
        runCatching { mp.release() }
        // After stop, or on a second release, player no longer matches, so nothing is reported.
        if (player !== mp) return
        player = null
        onEnd(!failed)
    }

    /** Stops without reporting an end. */
    fun stop() {
        markFinished()
        val mp = player ?: return
        player = null
        runCatching { mp.release() }
    }
}
