/*
 * Captures 16 kHz mono PCM16 from the microphone in 100 ms chunks on the IO dispatcher. Each chunk
 * goes to a callback and, optionally, to the recorder's buffer, and the recording is released
 * through the recorder when the loop ends.
 */
package voicechat

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** 16 kHz mono PCM16, the format both engines send. */
const val SAMPLE_RATE = 16000
/**
 * 16000 samples per second times 2 bytes times 0.1 s gives 3200 bytes.
 */
private const val CHUNK_BYTES = 3200 // 100 ms

/**
 * Reads the microphone until [AudioRecorder.recording] is cleared or the caller is cancelled,
 * handing each chunk to [onChunk]; with [keep] the chunks also collect in the recorder's buffer.
 */
suspend fun AudioRecorder.capture(keep: Boolean, onChunk: (ByteArray) -> Unit = {}) {
    // Set before the switch to IO, so a stop that comes before the first read is not lost.
    recording = true
    withContext(Dispatchers.IO) {
        // The buffer holds at least two chunks, 6400 bytes, or the platform minimum if that is
        // larger; a negative error code from getMinBufferSize also ends up as 6400.
        val size = maxOf(
            AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
            CHUNK_BYTES * 2,
        )
        val record = AudioRecord(
            MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
        )
        recorder = record
        val chunk = ByteArray(CHUNK_BYTES)
        try {
            record.startRecording()
            while (isActive && recording) {
                val n = record.read(chunk, 0, chunk.size)
                when {
                    n > 0 -> {
                        if (keep) writeChunk(n, chunk)
                        // The read buffer is reused, so each callback gets its own copy of the n
                        // bytes that were read.
                        onChunk(chunk.copyOf(n))
                    }
                    // A zero-byte read waits 10 ms before reading again; a negative result is an
                    // error code and ends the loop.
                    n == 0 -> delay(10)
                    else -> break
                }
            }
        } finally {
            // If a newer capture has replaced recorder, this one leaves it running.
            if (recorder === record) stopRecording()
        }
    }
}
