/*
 * Completion handler for the view model's prompt player: when playback ends it releases the
 * MediaPlayer, clears promptPlayer if that field still holds this player, and then runs the
 * deliver callback.
 */
package voicechat;

import android.media.MediaPlayer;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Function0 deliver;
    public final VoiceChatViewModel owner;

    public PlaybackCompletionListener(VoiceChatViewModel voiceChatViewModel, ResetPlaybackAction deliverCallback) {
        this.owner = voiceChatViewModel;
        this.deliver = deliverCallback;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoiceChatViewModel voiceChatViewModel = this.owner;
        Intrinsics.checkNotNullParameter(voiceChatViewModel, "this$0");
        Function0 function0 = this.deliver;
        Intrinsics.checkNotNullParameter(function0, "$deliver");
        // Any exception from release is swallowed so the field cleanup and the deliver callback
        // still run.
        try {
            mediaPlayer.release();
        } catch (Throwable th) {
        }
        // The identity check keeps a newer player, assigned after this one started, from being
        // cleared.
        if (voiceChatViewModel.promptPlayer == mediaPlayer) {
            voiceChatViewModel.promptPlayer = null;
        }
        function0.invoke();
    }
}
