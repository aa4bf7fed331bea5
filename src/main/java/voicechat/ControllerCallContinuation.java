/*
 * Continuation for a suspending emit on the given FlowCollector. invokeSuspend stores the resumed
 * value in result, sets label's sign bit, and re-enters emit with a null value and this object as
 * continuation.
 */
package voicechat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class ControllerCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FlowCollector this$0;

    public ControllerCallContinuation(FlowCollector target, Continuation continuation) {
        super(continuation);
        this.this$0 = target;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
