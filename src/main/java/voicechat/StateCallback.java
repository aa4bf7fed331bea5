package voicechat;

/**
 * $r8$classId 0 posts PLAYBACK_DONE, and any other value posts PLAYBACK_FAILED. They serve as the
 * player's done and failure callbacks.
 */
public final class StateCallback extends R3.k_2 implements Q3.a_2 {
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
                return D3.l_2.a;
            default:
                this.this$0.stateHolder.post(VoiceEvent.PLAYBACK_FAILED);
                return D3.l_2.a;
        }
    }
}
