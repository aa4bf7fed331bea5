/*
 * Captures microphone audio on its own thread, hands each frame to a callback, and packs raw PCM
 * into WAV. start checks the permission, builds and starts an AudioRecord, then reads in a loop
 * until stop clears running. stop waits for the loop, then stops and releases the recorder.
 * wavBytes and collectAudio turn a finished recording into a file body.
 */
package app.notes

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Streams the microphone (16 kHz, 16-bit, mono) to [onChunk] in 1280-byte (40 ms) frames. */
class AudioRecorder(private val onChunk: (ByteArray) -> Unit) {
    private var record: AudioRecord? = null
    private var thread: Thread? = null
    @Volatile private var running = false

    /** False when the permission is missing or the microphone does not start. */
    @SuppressLint("MissingPermission")
    fun start(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return false
        val min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer holds at least four frames (5120 bytes), or the platform minimum when that is
        // larger.
        val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(min, FRAME_BYTES * 4))
        if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release()
            return false
        }
        audioRecord.startRecording()
        if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release()
            return false
        }
        record = audioRecord
        running = true
        thread = Thread({
            val buffer = ByteArray(FRAME_BYTES)
            while (running) {
                val n = audioRecord.read(buffer, 0, FRAME_BYTES)
                // A negative count is an error code from AudioRecord, and it ends the loop.
                if (n < 0) break
                // The buffer is reused, so each chunk is a copy of the n bytes read; running is
                // checked again so that no chunk is delivered after stop.
                if (n > 0 && running) onChunk(buffer.copyOf(n))
            }
        }, "notes-audio").apply { start() }
        return true
    }

    fun stop() {
        running = false
        // Waits at most one second for the loop before releasing the recorder it reads from.
        thread?.join(1000)
        thread = null
        record?.let { runCatching { it.stop() }; it.release() }
        record = null
    }

    companion object {
        const val SAMPLE_RATE = 16_000
        /**
         * 1280 bytes is 640 16-bit samples, which is 40 ms at 16 kHz.
         */
        const val FRAME_BYTES = 1280
    }
}

/** A WAV file of 16 kHz, 16-bit mono [pcm]: the 44-byte RIFF header, then the samples. */
internal fun wavBytes(pcm: ByteArray): ByteArray = ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN).apply {
    // Example: 3200 bytes of PCM give a 3244-byte file whose RIFF size field is 3236.
    put("RIFF".toByteArray()); putInt(36 + pcm.size); put("WAVEfmt ".toByteArray())
    // The fmt chunk: size 16, format 1 (PCM), 1 channel, 16 kHz, and a byte rate of 32000.
    putInt(16); putShort(1); putShort(1); putInt(AudioRecorder.SAMPLE_RATE); putInt(AudioRecorder.SAMPLE_RATE * 2)
    // Block align of 2 bytes and 16 bits per sample, then the data size and the samples.
    putShort(2); putShort(16); put("data".toByteArray()); putInt(pcm.size); put(pcm)
}.array()

/** Stops the translate recording and returns it as WAV; null when nothing was captured. */
internal fun collectAudio(vm: TranslateViewModel): ByteArray? = vm.translateRepository.takeRecording()?.let(::wavBytes)
