/*
 * Suspending block with no suspension points. When run, it persists the session store and then
 * clears the user repository, in that order, and returns Unit. Starting it through invoke always
 * makes a new instance bound to the given continuation.
 */
package app.bluetooth.task;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import minutes.SessionStore;

import ui.ScreenContentKt;

import tasks.UserRepository;

public final class StopAndCloseContinuation extends SuspendLambda implements Function1<Object, Object> {
    public final SessionStore minutesVm;

    public final UserRepository userRepository;

    public StopAndCloseContinuation(SessionStore minutesVm, UserRepository userRepository, Continuation continuation) {
        super(1, continuation);
        this.minutesVm = minutesVm;
        this.userRepository = userRepository;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // A fresh instance per call keeps each run's coroutine state separate from the instance it
        // was created from.
        return new StopAndCloseContinuation(this.minutesVm, this.userRepository, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((StopAndCloseContinuation) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resumed value goes to throwOnFailure first, so persist and clear run only if that
        // call returns normally.
        ScreenContentKt.throwOnFailure(obj);
        // Persist runs before clear; if persist throws, the repository is not cleared.
        this.minutesVm.persist();
        this.userRepository.clear();
        return Unit.INSTANCE;
    }
}
