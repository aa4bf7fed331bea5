/*
 * Zero-argument callbacks that each launch two coroutines. One is a voice-chat coroutine in the
 * voice chat view model's scope, and the other is a CloseTask in the navigation view model's
 * scope. Kind 0 launches ClearSessionContinuation, and every other kind launches
 * ResetStateCoroutine.
 */
package app.bluetooth.task;

import androidx.lifecycle.ViewModelKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import voicechat.ClearSessionContinuation;
import voicechat.ResetStateCoroutine;
import voicechat.VoiceChatViewModel;

public final class RefreshLambda extends Lambda implements Function0 {
    public final int kind;

    public final VoiceChatViewModel voiceVm;

    public final AppNavViewModel navState;
    public RefreshLambda(VoiceChatViewModel voiceChatViewModel, AppNavViewModel appNavViewModel, int n) {
        super(0);
        this.kind = n;
        this.voiceVm = voiceChatViewModel;
        this.navState = appNavViewModel;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0: {
                VoiceChatViewModel voiceChatViewModel = this.voiceVm;
                BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearSessionContinuation(voiceChatViewModel, null));
                AppNavViewModel appNavViewModel = this.navState;
                // The two launches use different scopes and neither is joined. CloseTask can
                // therefore run before the voice-chat coroutine finishes, and cancelling one scope
                // leaves the other job running.
                BuildersKt.launch(appNavViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new CloseTask(appNavViewModel).run(c));
                break;

            }
            default: {
                VoiceChatViewModel voiceChatViewModel = this.voiceVm;
                BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetStateCoroutine(voiceChatViewModel, null));
                AppNavViewModel appNavViewModel = this.navState;
                // This is the same close launch as kind 0, so closing happens whichever voice-chat
                // coroutine was chosen.
                BuildersKt.launch(appNavViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new CloseTask(appNavViewModel).run(c));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
