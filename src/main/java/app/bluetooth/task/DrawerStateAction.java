package app.bluetooth.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import translate.TranslateUiState;
import translate.TranslateViewModel;

import e4.Q_2;

import E3.w_2;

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
        // Kind 0 toggles open and closed, 1 toggles only through the helper when idle, 2 clears
        // two flags after start, and any other value resets the fields.
        switch (this.kind) {
            case 0: {
                TranslateViewModel viewModel = this.translateVm;
                if (((TranslateUiState) viewModel.uiState.getValue()).busy) {
                    viewModel.close();
                } else {
                    viewModel.open();
                }
                break;

            }
            case 1: {
                if (((TranslateUiState) this.translateVm.busyState.b.getValue()).busy) {
                    TranslateViewModel viewModel2 = this.translateVm;
                    if (((TranslateUiState) viewModel2.uiState.getValue()).busy) {
                        viewModel2.close();
                    } else {
                        viewModel2.open();
                    }
                } else {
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
                if (viewModel3.isStarted()) {
                    Q_2 uiState = viewModel3.uiState;
                    Object obj;
                    TranslateUiState audioCapture;
                    // Retries until the compare-and-set succeeds, so a concurrent change made
                    // between the read and the write is not overwritten.
                    do {
                        obj = uiState.getValue();
                        audioCapture = (TranslateUiState) obj;
                    } while (!uiState.f(obj, TranslateUiState.copy$default(audioCapture, false, false, audioCapture.loadingState, audioCapture.kindState, null, null, null, null, 0.0f, 1011)));
                }
                break;
            }
            default: {
                Q_2 uiState = translateVm.uiState;
                while (true) {
                    Object audioLoadCapture = uiState.getValue();
                    TranslateUiState audicaptured = (TranslateUiState) audioLoadCapture;
                    // Exits only after the update is applied, and retries whenever another writer
                    // changed the state in between.
                    if (!(!uiState.f(audioLoadCapture, TranslateUiState.copy$default(audicaptured, false, false, null, null, w_2.b, "", w_2.b, "", 0.0f, 783)))) {
                        return Unit.INSTANCE;
                    }
                }

            }
        }
        return Unit.INSTANCE;
    }
}
