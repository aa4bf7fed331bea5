/*
 * Plays reply audio on one worker thread that writes chunks to a lazily built AudioTrack. stop
 * bumps a generation counter so queued chunks are skipped, then releases the track on that same
 * thread.
 */
package playback

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import voicechat.SAMPLE_RATE

/** Streams the duplex replies (16 kHz mono PCM16) to an AudioTrack, one chunk after another. */
class DuplexPlayback {
    /**
     * One thread runs every write and the release, so the track field is only touched there and
     * chunks keep their order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val generation = AtomicInteger()
    private var track: AudioTrack? = null

    private fun track(): AudioTrack = track ?: AudioTrack.Builder()
        .setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
        )
        .setAudioFormat(
            AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build()
        )
        .setBufferSizeInBytes(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT))
        .setTransferMode(AudioTrack.MODE_STREAM)
        .build().also { track = it; it.play() }

    /** Queues a chunk; [done] runs once it is written, or dropped by [stop]. */
    fun play(chunk: ByteArray, done: () -> Unit) {
        val gen = generation.get()
        executor.execute {
            try {
                // Example: play A and B, then stop; generation goes from 0 to 1, so B finds 0 != 1
                // and is skipped, while its done still runs.
                if (gen == generation.get()) track().write(chunk, 0, chunk.size)
            } finally {
                done()
            }
        }
    }

    /** Drops what is queued and silences the track (barge-in, stop). */
    fun stop() {
        generation.incrementAndGet()
        executor.execute {
            // Errors from pause, flush or release are ignored so the field is still cleared; the
            // next chunk builds a fresh track.
            track?.run { runCatching { pause(); flush(); release() } }
            track = null
        }
    }
}
