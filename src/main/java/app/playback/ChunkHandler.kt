/*
 * Starts its own playback thread at construction; handler posts work to that thread, and track
 * holds the AudioTrack that is playing now.
 */
package app.playback

import android.os.Handler
import android.os.HandlerThread

/** The thread the translated chunks play on. */
class ChunkHandler(@Suppress("unused") private val variant: Int) {
    private val thread = HandlerThread("chunk-playback").apply { start() }
    val handler = Handler(thread.looper)
    @Volatile var track: android.media.AudioTrack? = null
}
