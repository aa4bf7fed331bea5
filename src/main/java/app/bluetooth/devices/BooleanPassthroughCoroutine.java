/*
 * Completes at once with the Boolean passed as its first argument. invoke builds a fresh instance
 * through create, which stores the flag, and then runs invokeSuspend, which never suspends.
 */
package app.bluetooth.devices;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Returns the Boolean it was created with. create() stores it in Z$0 because invokeSuspend only
 * receives Unit.INSTANCE.
 */
public final class BooleanPassthroughCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Each call gets its own instance from create, so this flag is never shared between calls.
     */
    public boolean Z$0;

    public BooleanPassthroughCoroutine(int i, Continuation d_2Var) {
        super(i, d_2Var);
    }

    @Override
    public final Continuation create(Object obj, Continuation d_2Var) {
        BooleanPassthroughCoroutine booleanPassthroughCoroutine = new BooleanPassthroughCoroutine(2, d_2Var);
        // The unboxing throws NullPointerException on null and ClassCastException on any argument
        // that is not a Boolean.
        booleanPassthroughCoroutine.Z$0 = ((Boolean) obj).booleanValue();
        return booleanPassthroughCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean value = (Boolean) obj;
        value.booleanValue();
        return ((BooleanPassthroughCoroutine) create(value, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Throws if the resume value is a failed Result; the Unit passed by invoke goes through.
        ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.Z$0);
    }
}
