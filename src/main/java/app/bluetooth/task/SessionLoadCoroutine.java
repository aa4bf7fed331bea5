/*
 * Runs a one-step suspend block that clears stored sessions and then calls cleanup on the user
 * repository, in that order. It never suspends, so the work finishes on the caller's thread.
 */
package app.bluetooth.task;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import kotlin.ResultKt;

import minutes.SessionStore;

import tasks.UserRepository;

public final class SessionLoadCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final SessionStore $sessionStore;
    public final UserRepository $cleanupManager;

    public SessionLoadCoroutine(SessionStore sessionStore, UserRepository userRepository, Continuation continuation) {
        super(1, continuation);
        this.$sessionStore = sessionStore;
        this.$cleanupManager = userRepository;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Returns a new instance on the supplied continuation, so each run starts from fresh
        // state.
        return new SessionLoadCoroutine(this.$sessionStore, this.$cleanupManager, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        // Runs the fresh instance's body at once and always returns Unit, whatever that body
        // returns.
        SessionLoadCoroutine coroutine = (SessionLoadCoroutine) create((Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed incoming result before either store is touched.
        ResultKt.throwOnFailure(result);
        this.$sessionStore.clearSessions();
        this.$cleanupManager.cleanup();
        return Unit.INSTANCE;
    }
}
