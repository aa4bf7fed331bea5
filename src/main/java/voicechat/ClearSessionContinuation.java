/*
 * Coroutine body that resets a voice chat session. If the UI is not idle it stops all activity,
 * then it sets the prompt id back to "default", empties the controller's stored messages and
 * items, and clears the controller's item id and timestamp. Last, it publishes a UI state with an
 * empty message list and no error while keeping the voice state. The body does not suspend; create
 * builds a fresh instance bound to the same view model, and invoke runs the body at once with
 * Unit.
 */
package voicechat;

import chat.ChatController;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.rv.oraling2.model.AssistantKind;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ClearSessionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VoiceChatViewModel owner;

    public ClearSessionContinuation(VoiceChatViewModel voiceChatViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = voiceChatViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearSessionContinuation(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearSessionContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        VoiceChatViewModel voiceChatViewModel = this.owner;
        // Only a non-Idle state triggers stopAll, so clearing an idle session stops nothing.
        if (((HomeVoiceUi) voiceChatViewModel.uiStateFlow.getValue()).getState() != VoiceState.Idle) {
            voiceChatViewModel.stopAll();
        }
        MutableStateFlow promptIdFlow = voiceChatViewModel.promptIdFlow;
        promptIdFlow.getClass();
        promptIdFlow.setValue("default");
        ChatController controller = voiceChatViewModel.state;
        controller.getClass();
        // Clears the messages held for AssistantKind.LINGCE under the same "default" string just
        // written to promptIdFlow.
        controller.messages(AssistantKind.LINGCE, "default").clear();
        controller.itemId = null;
        // After the id and timestamp are nulled, items is cleared through an ArrayList cast, so
        // items must hold that concrete list type or a ClassCastException is thrown.
        controller.itemTimestamp = null;
        ((ArrayList) controller.items).clear();
        MutableStateFlow uiStateFlow = voiceChatViewModel.uiStateFlow;
        // Mask 1 keeps the state. The error is cleared and the list is replaced by EmptyList.INSTANCE.
        HomeVoiceUi homeVoiceUi = HomeVoiceUi.copy$default((HomeVoiceUi) uiStateFlow.getValue(), null, EmptyList.INSTANCE, 1);
        uiStateFlow.getClass();
        uiStateFlow.setValue(homeVoiceUi);
        return Unit.INSTANCE;
    }
}
