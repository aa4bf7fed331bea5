package voicechat;

import android.media.AudioManager;

/**
 * Continuation state for waitForAudioIdle. Setting the top bit of label before re-entering marks
 * the call as a resume, not a fresh call.
 */
public final class WaitAudioIdleJob extends J3.c_2 {
    public AudioManager audioManager;
    public long startTime;
    public Object result;
    public int label;
    public final VoiceChatViewModel this$0;

    public WaitAudioIdleJob(VoiceChatViewModel voiceChatViewModel, H3.d_2 continuation) {
        super(continuation);
        this.this$0 = voiceChatViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.waitForAudioIdle(0L, this);
    }
}
