/*
 * Each run first stops and releases the track stored in the ChunkHandler. It then decodes the
 * chunks, joins them and plays them as one static 16 kHz mono track.
 */
package app.speech

import android.app.Application
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import app.asr.decodeChunk
import app.playback.ChunkHandler

/** On the chunk thread: variant 6 plays the translated [chunks] one after the other, variant 9 stops what plays. */
class ChunkPlaybackRunnable(
    private val chunkHandler: ChunkHandler,
    @Suppress("unused") private val application: Application?,
    private val chunks: List<String>,
    private val variant: Int,
) : Runnable {
    constructor(chunkHandler: ChunkHandler, variant: Int) : this(chunkHandler, null, emptyList(), variant)

    override fun run() {
        // Both variants end what is playing, so a new playback never overlaps the old one.
        chunkHandler.track?.let { runCatching { it.stop() }; it.release() }
        chunkHandler.track = null
        if (variant == 9 || chunks.isEmpty()) return
        val pcm = chunks.map(::decodeChunk).fold(ByteArray(0)) { all, part -> all + part }
        if (pcm.isEmpty()) return
        // A static track sized to the whole PCM holds all of it, and the data is written before
        // play.
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(16_000).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
            .setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(pcm.size).build()
        track.write(pcm, 0, pcm.size)
        // Stored before play so that a later run can stop it.
        chunkHandler.track = track
        track.play()
    }
}
