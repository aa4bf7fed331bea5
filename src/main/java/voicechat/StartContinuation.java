/*
 * Continuation for VoiceEngine.start: invokeSuspend stores the resumed value in result, sets
 * label's sign bit, and re-enters the static start with the same engine, 0L and this object.
 */
package voicechat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public Object result;
    public VoiceEngine L$0;
    public int label;
    public final VoiceEngine this$0;

    public StartContinuation(VoiceEngine voiceEngine, Continuation continuation) {
        super(continuation);
        this.this$0 = voiceEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return VoiceEngine.start(this.this$0, 0L, this);
    }
}
