/*
 * Turns a VoiceChatViewModel and a variant into a one-argument callback for voice controls.
 * Variant 0 takes a Boolean and, for the LINGXI assistant only, either finishes the current
 * listening turn or cancels the turn outright; variant 1 launches SetInterruptEnabled with the
 * Boolean; any other variant takes an onReleased callback and launches WaitForRelease with it.
 * Both launches run in viewModelScope and return Unit without waiting for the coroutine.
 */
package app.assistant.ui;

import android.widget.Toast;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.Job;

import com.rv.oraling2.model.AssistantKind;
import voicechat.HomeVoiceUi;
import voicechat.VoiceState;
import voicechat.SetInterruptEnabled;
import voicechat.VoiceChatViewModel;
import voicechat.VoiceEngine;
import voicechat.VoiceEvent;
import voice.WaitForRelease;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class VoiceToggleLambda extends Lambda implements Function1 {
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
                    // Unboxing throws NullPointerException on a null argument and
                    // ClassCastException on a non-Boolean one.
                    boolean booleanValue = (Boolean) obj;
                    if (voiceChatViewModel.getAssistantKind().getValue() == AssistantKind.LINGXI) {
                        VoiceState sessionState = ((HomeVoiceUi) voiceChatViewModel.uiStateFlow.getValue()).state;
                        // Only false while Listening finishes the turn; every other pair cancels,
                        // for example true while Listening shows a short toast and cancels, and
                        // false while Idle cancels without a toast.
                        if (booleanValue || sessionState != VoiceState.Listening) {
                            if (booleanValue && sessionState == VoiceState.Listening) {
                                Toast.makeText(voiceChatViewModel.application(), 2131755889, 0).show();
                            }
                            // Cancel the current turn and reset recording and playback.
                            VoiceEngine voiceEngine = voiceChatViewModel.voiceEngine;
                            // The recording and cancelled flags are set before the jobs are
                            // cancelled, so they already read as cancelled when the jobs stop.
                            voiceEngine.recorder.recording = false;
                            voiceEngine.cancelled.set(true);
                            Job listenJob = voiceEngine.listenJob;
                            if (listenJob != null) {
                                listenJob.cancel((CancellationException) null);
                            }
                            Job replyJob = voiceEngine.replyJob;
                            if (replyJob != null) {
                                replyJob.cancel((CancellationException) null);
                            }
                            voiceEngine.player.stop();
                            voiceEngine.recorder.stopRecording();
                            // The returned bytes are not used.
                            voiceEngine.recorder.takeBytes();
                            // CANCEL is posted last, after playback and recording have both been
                            // stopped.
                            voiceEngine.stateHolder.post(VoiceEvent.CANCEL);
                        } else {
                            voiceChatViewModel.voiceEngine.finishTurn();
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    boolean enabled = (Boolean) obj;
                    // enabled is captured for the coroutine, so the change is made inside
                    // SetInterruptEnabled, not in invoke itself.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SetInterruptEnabled(voiceChatViewModel, enabled).run(c));
                    return Unit.INSTANCE;
                }
            default:
                {
                    Function0 onReleased = (Function0) obj;
                    // A null onReleased throws NullPointerException here, before any coroutine
                    // starts.
                    Intrinsics.checkNotNullParameter(onReleased, "onReleased");
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new WaitForRelease(voiceChatViewModel, onReleased).run(c));
                    return Unit.INSTANCE;
                }
        }
    }
}
