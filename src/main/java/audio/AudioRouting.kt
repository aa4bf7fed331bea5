/*
 * Routes a MediaPlayer's output to named Bluetooth earbuds and, after a capture ends, asks the
 * voice chat helper to re-check the foreground service.
 */
package audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.rv.oraling2.ui.voice.VoiceChatForegroundService

/** Sends a player's sound to the connected earbuds when there are any, else to the speaker. */
object PlayerRouting {
    @JvmStatic
    fun apply(context: Context, player: MediaPlayer, deviceName: String?) {
        // A named device means a call-style route, so the stream is tagged as voice communication;
        // otherwise it is tagged as media. Either way the content is marked as speech.
        val usage = if (deviceName == null) AudioAttributes.USAGE_MEDIA else AudioAttributes.USAGE_VOICE_COMMUNICATION
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(usage).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
        )
        // setPreferredDevice exists only from API 28, so older systems keep just the attributes.
        if (deviceName == null || Build.VERSION.SDK_INT < 28) return
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // The device must match both the product name and the SCO type; with no match the player
        // keeps the system's default output.
        manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .firstOrNull { it.productName?.toString() == deviceName && it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
            ?.let { player.setPreferredDevice(it) }
    }
}

/** What follows the end of a microphone capture. */
object RecordingHooks {
    /** Once a capture ends the foreground service re-checks its mode, unless a meeting recording holds it. */
    @JvmStatic
    fun onRecordingStopped(context: Context) {
        if (!VoiceChatForegroundService.recordingActive) voicechat.VoiceChatHelper.ensureService(context)
    }
}
