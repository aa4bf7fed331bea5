package app.assistant.ui;

import android.widget.Toast;

import androidx.lifecycle.Y_2;

import b4.l0_2;

import chat.ChatProvider;
import voicechat.HomeVoiceUi;
import voicechat.SessionState;
import voicechat.SetInterruptEnabled;
import voicechat.VoiceChatViewModel;
import voice.VoiceEngine;
import voice.VoiceEvent;
import voice.WaitForRelease;

/**
 * Variant 0 takes the toggle boolean, variant 1 passes a boolean to SetInterruptEnabled, and any
 * other variant takes an onReleased callback.
 */
public final class VoiceToggleLambda extends R3.k_2 implements Q3.c_2 {
    public final int variant;
    public final VoiceChatViewModel viewModel;

    public VoiceToggleLambda(VoiceChatViewModel voiceChatViewModel, int i) {
        super(1);
        this.variant = i;
        this.viewModel = voiceChatViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceChatViewModel voiceChatViewModel = this.viewModel;
        switch (this.variant) {
            case 0:
                {
                    boolean booleanValue = (Boolean) obj;
                    // Providers other than the one constant tested here ignore the toggle
                    // entirely.
                    if (voiceChatViewModel.providerPreference.flow.getValue() == ChatProvider.LINGXI) {
                        SessionState sessionState = ((HomeVoiceUi) voiceChatViewModel.uiStateFlow.getValue()).state;
                        // A false flag while Listening finishes the turn normally, and every other
                        // case cancels. The toast appears only when the flag is true during
                        // Listening.
                        if (booleanValue || sessionState != SessionState.Listening) {
                            if (booleanValue && sessionState == SessionState.Listening) {
                                Toast.makeText(voiceChatViewModel.application(), 2131755889, 0).show();
                            }
                            // Cancel the current turn and reset recording and playback.
                            VoiceEngine voiceEngine = voiceChatViewModel.voiceEngine;
                            voiceEngine.recorder.running = false;
                            voiceEngine.cancelled.set(true);
                            // Each job is cancelled only if present, and a null job is skipped.
                            l0_2 listenJob = voiceEngine.listenJob;
                            if (listenJob != null) {
                                listenJob.a(null);
                            }
                            l0_2 replyJob = voiceEngine.replyJob;
                            if (replyJob != null) {
                                replyJob.a(null);
                            }
                            voiceEngine.player.stop();
                            voiceEngine.recorder.stop();
                            voiceEngine.recorder.clear();
                            // The cancel event is dispatched last, after playback stops and the
                            // recorder is stopped and cleared.
                            voiceEngine.stateMachine.dispatch(VoiceEvent.cancel);
                        } else {
                            voiceChatViewModel.voiceEngine.finishTurn();
                        }
                    }
                    return D3.l_2.a;
                }
            case 1:
                {
                    boolean enabled = (Boolean) obj;
                    b4.B_2.s(Y_2.j(voiceChatViewModel), null, null, new SetInterruptEnabled(voiceChatViewModel, enabled, null), 3);
                    return D3.l_2.a;
                }
            default:
                {
                    Q3.a_2 onReleased = (Q3.a_2) obj;
                    // onReleased must be non-null; it is handed to WaitForRelease unchanged.
                    R3.j.f(onReleased, "onReleased");
                    b4.B_2.s(Y_2.j(voiceChatViewModel), null, null, new WaitForRelease(voiceChatViewModel, onReleased, null), 3);
                    return D3.l_2.a;
                }
        }
    }
}
