package voicechat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ControllerCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final e4.o_2 this$0;

    public ControllerCallContinuation(e4.o_2 target, Continuation continuation) {
        super(continuation);
        this.this$0 = target;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so b re-enters its suspended state instead of starting
        // over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.b(null, this);
    }
}
