/*
 * Wraps a plain no-argument action as a suspend block, so a coroutine launcher can run it.
 * DuplexEngine.runInScope uses it this way. Each run goes through create, which builds a fresh
 * copy bound to the new continuation. invokeSuspend then calls the action once, without
 * suspending, and completes with Unit.
 */
package voicechat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 $action;

    public ActionCoroutine(Function0 action, Continuation continuation) {
        super(2, continuation);
        this.$action = action;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ActionCoroutine(this.$action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ActionCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed result holds a failure, so the action never runs after a failed
        // resume.
        ResultKt.throwOnFailure(obj);
        this.$action.invoke();
        return Unit.INSTANCE;
    }
}
