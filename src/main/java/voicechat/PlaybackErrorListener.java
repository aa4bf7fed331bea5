/*
 * MediaPlayer error handler that serves two owners, chosen by kind. Kind 0 handles a failed prompt
 * on VoiceChatViewModel with a deliver callback as payload; any other value handles a failed TTS
 * playback on TtsUrlAudio with its URL as payload. Both branches log the what and extra codes and
 * return true, which tells MediaPlayer the error was handled, so it does not go on to call the
 * completion listener.
 */
package voicechat;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import tts.TtsUrlAudio;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public PlaybackErrorListener(Object obj, Serializable serializable, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = serializable;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.kind) {
            case 0:
                VoiceChatViewModel voiceChatViewModel = (VoiceChatViewModel) this.target;
                Intrinsics.checkNotNullParameter(voiceChatViewModel, "this$0");
                Function0 function0 = (Function0) this.payload;
                Intrinsics.checkNotNullParameter(function0, "$deliver");
                Log.w("VoiceChat", "playPrompt error what=" + i + " extra=" + i2);
                // Same cleanup as on completion: release errors are ignored, promptPlayer is
                // cleared only if it still refers to this player, and then deliver runs so the
                // caller carries on as if playback had ended.
                try {
                    mediaPlayer.release();
                } catch (Throwable th) {
                }
                if (voiceChatViewModel.promptPlayer == mediaPlayer) {
                    voiceChatViewModel.promptPlayer = null;
                }
                function0.invoke();
                return true;
            default:
                TtsUrlAudio ttsUrlAudio = (TtsUrlAudio) this.target;
                Intrinsics.checkNotNullParameter(ttsUrlAudio, "this$0");
                String str = (String) this.payload;
                Intrinsics.checkNotNullParameter(str, "$url");
                // The audio is marked finished before the player is released; the URL payload is
                // used only in the log message.
                ttsUrlAudio.markFinished();
                Log.w("TtsUrlAudio", "TTS error what=" + i + " extra=" + i2 + " url=" + str);
                ttsUrlAudio.releasePlayer(mediaPlayer, true);
                return true;
        }
    }
}
