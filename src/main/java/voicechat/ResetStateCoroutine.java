/*
 * Resets the voice chat view model to a fresh conversation. Unless the UI state is Idle it first
 * stops any running activity. It then sets the prompt id back to "default", clears the stored
 * messages and the session id and timestamp in the ChatController, and publishes a UI state with
 * an empty list. create makes a fresh copy for each run, and invokeSuspend does all the work
 * without suspending.
 */
package voicechat;

import chat.ChatController;
import com.rv.oraling2.model.AssistantKind;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ResetStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VoiceChatViewModel this$0;

    public ResetStateCoroutine(VoiceChatViewModel voiceChatViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = voiceChatViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetStateCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ResetStateCoroutine) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        VoiceChatViewModel voiceChatViewModel = this.this$0;
        // An idle model skips stopAll, so nothing is torn down twice.
        if (voiceChatViewModel.uiStateFlow.getValue().state != VoiceState.Idle) {
            voiceChatViewModel.stopAll();
        }
        voiceChatViewModel.promptIdFlow.setValue("default");
        ChatController voiceChatState = voiceChatViewModel.state;
        // Acts as a null check: it throws NullPointerException if the controller is null, before
        // any state is cleared.
        voiceChatState.getClass();
        // Only the LINGXI list under "default" is cleared; message lists of other assistant kinds
        // are kept.
        voiceChatState.messages(AssistantKind.LINGXI, "default").clear();
        voiceChatState.sessionId = null;
        voiceChatState.sessionTimestamp = null;
        voiceChatState.items.clear();
        MutableStateFlow uiStateFlow = voiceChatViewModel.uiStateFlow;
        // Runs last, after the controller's data has been cleared.
        uiStateFlow.setValue(HomeVoiceUi.copy$default((HomeVoiceUi) uiStateFlow.getValue(), null, EmptyList.INSTANCE, 1));
        return Unit.INSTANCE;
    }
}
