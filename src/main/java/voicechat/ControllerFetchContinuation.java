/*
 * Continuation for ChatController.fetch, with L$0 to L$2 typed for the controller and two strings.
 * On resumption, invokeSuspend keeps the value in result, sets label's sign bit and calls fetch
 * again with two nulls and this object.
 */
package voicechat;

import chat.ChatController;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ControllerFetchContinuation extends ContinuationImpl {
    public ChatController L$0;
    public String L$1;
    public String L$2;
    public Object result;
    public int label;
    public final ChatController this$0;

    public ControllerFetchContinuation(ChatController controller, Continuation continuation) {
        super(continuation);
        this.this$0 = controller;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetch(null, null, this);
    }
}
