/*
 * One-argument session callbacks whose kind is fixed at construction. Kind 0 takes a session id
 * string, launches SwitchSessionState for it in the voice chat view model's scope, and launches
 * CloseTask on the navigation view model's scope. Every other kind takes a ConversationSession,
 * launches LoadSessionState with its id, and sets the navigation view model's minutesState to
 * null.
 */
package app.bluetooth.task;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import com.rv.oraling2.data.ConversationSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import voicechat.LoadSessionState;
import voicechat.SwitchSessionState;
import voicechat.VoiceChatViewModel;

public final class SessionSelectLambda extends Lambda implements SessionCallback {

    public final int kind;
    public final VoiceChatViewModel voiceVm;

    public final AppNavViewModel navState;
    public SessionSelectLambda(VoiceChatViewModel voiceChatViewModel, AppNavViewModel appNavViewModel, int n) {
        super(1);
        this.kind = n;
        this.voiceVm = voiceChatViewModel;
        this.navState = appNavViewModel;
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.kind){
            case 0: {
                String id = (String) obj;
                // A null id throws here, before any coroutine starts.
                Intrinsics.checkNotNullParameter(id, "id");
                VoiceChatViewModel voiceChatViewModel = this.voiceVm;
                // Neither launch is awaited, so switching and closing run concurrently on separate
                // scopes.
                BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SwitchSessionState(voiceChatViewModel, id).run(c));
                AppNavViewModel appNavViewModel = this.navState;
                BuildersKt.launch(appNavViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new CloseTask(appNavViewModel).run(c));
                return Unit.INSTANCE;
            }
            default: {
                // Any argument that is not a ConversationSession fails this cast before any work
                // starts.
                ConversationSession session = (ConversationSession) obj;
                Intrinsics.checkNotNullParameter(session, "session");
                String id = session.getId();
                VoiceChatViewModel voiceChatViewModel = this.voiceVm;
                BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new LoadSessionState(voiceChatViewModel, id).run(c));
                // minutesState is cleared at once, without waiting for the load coroutine launched
                // just above.
                this.navState.minutesState.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
