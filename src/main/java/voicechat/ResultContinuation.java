/*
 * Holds the state VoiceEngine.awaitResult keeps across a suspension: the saved controller, key and
 * value, plus the resume label. On resume it stores the incoming result and sets the label's top
 * bit. It then calls awaitResult again with itself, so that call can continue where it suspended.
 */
package voicechat;

import java.io.Serializable;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public VoiceEngine controller;
    public Serializable key;
    public final VoiceEngine this$0;
    public Object value;
    public Object result;
    public int label;

    public ResultContinuation(VoiceEngine voiceEngine, Continuation continuation) {
        super(continuation);
        this.this$0 = voiceEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return VoiceEngine.awaitResult(this.this$0, null, this);
    }
}
