/*
 * Zero-argument callbacks that act on a translate view model's uiState flow, with the kind fixed
 * at construction. One kind opens or closes the view model, and another runs that same toggle at
 * once or hands it to the static VoiceChatHelper hooks. The other two kinds rewrite the state with
 * compare-and-set retry loops: one clears its two boolean flags, and the other empties both texts.
 */
package app.bluetooth.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.notes.TranslateState;
import app.notes.TranslateViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;


import voicechat.VoiceChatHelper;

public final class DrawerStateAction extends Lambda implements Function0 {
    public final int kind;

    public final TranslateViewModel translateVm;
    public DrawerStateAction(TranslateViewModel translateViewModel, int n) {
        super(0);
        this.kind = n;
        this.translateVm = translateViewModel;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0: {
                TranslateViewModel viewModel = this.translateVm;
                // Kind 0 closes the view model when the current state reports recording and opens
                // it otherwise.
                if (viewModel.uiState.getValue().isRecording()) {
                    viewModel.close();
                } else {
                    viewModel.open();
                }
                break;

            }
            case 1: {
                // Kind 1 checks the busy-state flow first. When that flow reports recording, the
                // toggle runs inline exactly as in kind 0.
                if (this.translateVm.getBusyState().getValue().isRecording()) {
                    TranslateViewModel viewModel2 = this.translateVm;
                    if (viewModel2.uiState.getValue().isRecording()) {
                        viewModel2.close();
                    } else {
                        viewModel2.open();
                    }
                } else {
                    // Otherwise a fresh kind-0 instance wraps the toggle so it can be run later.
                    // Both helper hooks are static and may be null, and a null hook means the
                    // toggle runs at once.
                    DrawerStateAction darwerStateAction = new DrawerStateAction(this.translateVm, 0);
                    Function1 permission = VoiceChatHelper.onFocusChanged;
                    Function0 audio = VoiceChatHelper.onFocusLost;
                    // Let the helper run the toggle when it asks to; otherwise run it now
                    if (audio != null && (Boolean) audio.invoke() && permission != null) {
                        permission.invoke(darwerStateAction);
                    } else {
                        darwerStateAction.invoke();

                    }
                }
                break;
            }
            case 2: {
                TranslateViewModel viewModel3 = this.translateVm;
                // Nothing changes unless the view model reports it has started.
                if (viewModel3.isStarted()) {
                    MutableStateFlow uiState = viewModel3.uiState;
                    Object obj;
                    TranslateState state;
                    // The loop retries until compareAndSet wins, so a write by another thread
                    // between the read and the swap is not lost. The new state keeps languages,
                    // texts and error message and sets both flags to false.
                    do {
                        obj = uiState.getValue();
                        state = (TranslateState) obj;
                    } while (!uiState.compareAndSet(obj, state.copy(state.getSourceLang(), state.getTargetLang(), false, false, state.getSourceText(), state.getTranslatedText(), state.getErrorMessage())));
                }
                break;
            }
            default: {
                // The default kind uses the same retry loop to set source and translated text to
                // empty strings, keeping the languages, flags and error message. It returns as
                // soon as the swap succeeds.
                MutableStateFlow uiState = translateVm.uiState;
                while (true) {
                    Object audioLoadCapture = uiState.getValue();
                    TranslateState state = (TranslateState) audioLoadCapture;
                    if (!(!uiState.compareAndSet(audioLoadCapture, state.copy(state.getSourceLang(), state.getTargetLang(), state.isRecording(), state.isBusy(), "", "", state.getErrorMessage())))) {
                        return Unit.INSTANCE;
                    }
                }

            }
        }
        return Unit.INSTANCE;
    }
}
