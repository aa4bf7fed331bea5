/*
 * Continuation for ChatController.refresh, with L$0 and L$1 typed for the controller and a string.
 * On resumption, invokeSuspend keeps the value in result, sets label's sign bit and calls refresh
 * again with null and this object.
 */
package voicechat;

import chat.ChatController;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ControllerRefreshContinuation extends ContinuationImpl {
    public ChatController L$0;
    public String L$1;
    public Object result;
    public int label;
    public final ChatController this$0;

    public ControllerRefreshContinuation(ChatController controller, Continuation continuation) {
        super(continuation);
        this.this$0 = controller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refresh(null, this);
    }
}
