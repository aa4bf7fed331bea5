/*
 * Continuation for ChatController.sync, with L$0 to L$4 typed for the controller, an AssistantKind
 * and three strings. On resumption, invokeSuspend keeps the value in result, sets label's sign bit
 * and calls sync again with three nulls and this object as continuation.
 */
package voicechat;

import chat.ChatController;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.rv.oraling2.model.AssistantKind;

public final class ControllerSyncContinuation extends ContinuationImpl {
    public ChatController L$0;
    public AssistantKind L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public Object result;
    public int label;
    public final ChatController this$0;

    public ControllerSyncContinuation(ChatController controller, Continuation continuation) {
        super(continuation);
        this.this$0 = controller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.sync(null, null, null, this);
    }
}
