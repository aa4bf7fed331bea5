package voicechat;

import chat.VoiceChatState;
import duplex.Provider;

public final class ResetStateCoroutine extends J3.j implements Q3.e_2 {
    public final VoiceChatViewModel this$0;

    public ResetStateCoroutine(VoiceChatViewModel voiceChatViewModel, H3.d_2 continuation) {
        super(2, continuation);
        this.this$0 = voiceChatViewModel;
    }

    @Override
    public final H3.d_2 create(Object obj, H3.d_2 continuation) {
        return new ResetStateCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ResetStateCoroutine) create(obj, (H3.d_2) continuation)).invokeSuspend(D3.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b2.z_2.H(obj);
        VoiceChatViewModel voiceChatViewModel = this.this$0;
        // Stopping is skipped when already Idle. Any other state is stopped before the history and
        // entries are cleared.
        if (((VoiceChatUiState) voiceChatViewModel.uiStateFlow.getValue()).state != VoiceState.Idle) {
            voiceChatViewModel.stopAll();
        }
        voiceChatViewModel.promptIdFlow.h(null, "default");
        VoiceChatState voiceChatState = voiceChatViewModel.state;
        voiceChatState.getClass();
        // Only the LINGXI history is cleared here; other providers' histories are left as they
        // are.
        voiceChatState.historyFor(Provider.LINGXI).clear();
        voiceChatState.current = null;
        voiceChatState.pending = null;
        voiceChatState.entries.clear();
        e4.Q_2 uiStateFlow = voiceChatViewModel.uiStateFlow;
        // The UI state is published only after the store is cleared, so observers see the reset UI
        // together with empty entries.
        VoiceChatUiState resetState = VoiceChatUiState.copy$default((VoiceChatUiState) uiStateFlow.getValue(), null, E3.w_2.b, 1);
        uiStateFlow.h(null, resetState);
        return D3.l_2.a;
    }
}
