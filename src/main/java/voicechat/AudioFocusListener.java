/*
 * Clears the shared focus state in VoiceChatHelper, under its lock, when audio focus is lost. A
 * later abandonAudioFocus call then finds nothing to release.
 */
package voicechat;

import android.media.AudioManager;
import android.util.Log;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Only -1 (AudioManager.AUDIOFOCUS_LOSS) is handled; transient losses and gains leave the
        // state unchanged.
        if (focusChange == -1) {
            synchronized (VoiceChatHelper.focusLock) {
                VoiceChatHelper.focusGranted = false;
                VoiceChatHelper.focusRequest = null;
            }
            Log.d("VoiceAudioFocus", "audio focus lost");
        }
    }
}
