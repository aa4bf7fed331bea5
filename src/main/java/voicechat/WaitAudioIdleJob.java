/*
 * Holds the state VoiceChatViewModel.waitForCommunicationRoute keeps across suspensions: the
 * AudioManager and the start time, plus the resume label. On resume it stores the result and sets
 * the label's top bit. It then calls waitForCommunicationRoute again with itself, passing 0L as
 * the first argument.
 */
package voicechat;

import android.media.AudioManager;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WaitAudioIdleJob extends ContinuationImpl {
    public AudioManager audioManager;
    public long startTime;
    public Object result;
    public int label;
    public final VoiceChatViewModel this$0;

    public WaitAudioIdleJob(VoiceChatViewModel voiceChatViewModel, Continuation continuation) {
        super(continuation);
        this.this$0 = voiceChatViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.waitForCommunicationRoute(0L, this);
    }
}
