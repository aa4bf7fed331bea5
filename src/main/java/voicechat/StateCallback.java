/*
 * Turns a playback outcome into a VoiceEvent on the engine's state holder. Kind 0 posts
 * PLAYBACK_DONE; any other kind posts PLAYBACK_FAILED. SetUrlsCoroutine creates one of each as the
 * player's done and failure callbacks.
 */
package voicechat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StateCallback extends Lambda implements Function0 {
    /**
     * Any nonzero value reports failure, so kinds 1 and 7 behave the same.
     */
    public final int $r8$classId;
    public final VoiceEngine this$0;

    public StateCallback(VoiceEngine voiceEngine, int i) {
        super(0);
        this.$r8$classId = i;
        this.this$0 = voiceEngine;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.this$0.stateHolder.post(VoiceEvent.PLAYBACK_DONE);
                return Unit.INSTANCE;
            default:
                this.this$0.stateHolder.post(VoiceEvent.PLAYBACK_FAILED);
                return Unit.INSTANCE;
        }
    }
}
