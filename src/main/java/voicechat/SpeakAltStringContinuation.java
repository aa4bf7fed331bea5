/*
 * Coroutine body that looks up a string resource by numeric id through the VoiceEngine's context
 * and passes the text to speak. It does not suspend: it rethrows a failed resume result, speaks,
 * and returns Unit in one step. create binds a new instance to the same engine, and invoke starts
 * it at once with Unit.
 */
package voicechat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class SpeakAltStringContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VoiceEngine this$0;

    public SpeakAltStringContinuation(VoiceEngine voiceEngine, Continuation continuation) {
        super(2, continuation);
        this.this$0 = voiceEngine;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SpeakAltStringContinuation(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SpeakAltStringContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        VoiceEngine voiceEngine = this.this$0;
        // getString throws if the id is not a resource in this context, and then nothing is
        // spoken.
        String string = voiceEngine.context.getString(2131755877);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        voiceEngine.speak(string);
        return Unit.INSTANCE;
    }
}
