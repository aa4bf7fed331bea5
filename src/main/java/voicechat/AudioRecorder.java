/*
 * Keeps captured audio bytes in a shared buffer next to the current AudioRecord. writeChunk
 * appends to the buffer and takeBytes drains it, both locked on the buffer, so a reader never sees
 * a partly written chunk. stopRecording clears the recording flag, then stops and releases the
 * recorder, and always notifies RecordingHooks.
 */
package voicechat;

import android.content.Context;
import android.media.AudioRecord;

import audio.RecordingHooks;

import java.io.ByteArrayOutputStream;
import kotlin.jvm.internal.Intrinsics;

public final class AudioRecorder {
    public AudioRecord recorder;
    public final Context context;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Volatile, so a change made on one thread is seen by code reading it on another.
     */
    public volatile boolean recording;

    public AudioRecorder(Context context) {
        Intrinsics.checkNotNullParameter(context, "app");
        this.context = context;
    }

    public final void writeChunk(int i, byte[] bArr) {
        synchronized (this.buffer) {
            // Appends only the first i bytes of bArr, so i must lie between 0 and bArr.length.
            this.buffer.write(bArr, 0, i);
        }
    }

    public final byte[] takeBytes() {
        byte[] byteArray;
        synchronized (this.buffer) {
            byteArray = this.buffer.toByteArray();
            // The buffer is reset inside the same lock as the copy, so each chunk is returned by
            // exactly one takeBytes call. An empty buffer yields an empty array.
            this.buffer.reset();
        }
        Intrinsics.checkNotNullExpressionValue(byteArray, "synchronized(...)");
        return byteArray;
    }

    /** Stops the capture and drops what it collected. */
    public final void reset() {
        stopRecording();
        takeBytes();
    }

    public final void stopRecording() {
        this.recording = false;
        try {
            AudioRecord audioRecord = this.recorder;
            if (audioRecord != null) {
                try {
                    // stop and release each have their own catch, so a failing stop still lets
                    // release run.
                    audioRecord.stop();
                } catch (Throwable th) {
                }
                try {
                    audioRecord.release();
                } catch (Throwable th2) {
                }
            }
        } finally {
            // Runs even when no recorder was held, so the hook is notified on every stopRecording
            // call.
            this.recorder = null;
            RecordingHooks.onRecordingStopped(this.context);
        }
    }
}
