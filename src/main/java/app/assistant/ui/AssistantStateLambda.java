/*
 * Turns one VoiceChatViewModel plus an integer variant into a no-argument callback, so a single
 * class serves as each action and state reader the voice screen needs. invoke switches on the
 * variant: some cases act on the view model (start or stop listening, stop everything, reset,
 * launch start and stop coroutines), others return a current value from its state, and two build
 * collaborators. Variant 16 and the default case construct a ToolRuntime and an AudioRouter and
 * hand them further instances of this class, with variants 14, 15, 18, 19 and 20, as readers of
 * live state.
 */
package app.assistant.ui;

import android.app.Application;

import androidx.fragment.app.W_2;
import androidx.lifecycle.ViewModelKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import audio.AudioConfig;
import audio.AudioRouter;
import com.rv.oraling2.model.AssistantKind;
import duplex.DuplexConnection;
import duplex.DuplexSession;
import permissions.AudioPermissionCheck;
import tools.ToolRuntime;
import voicechat.HomeVoiceUi;
import voicechat.VoiceState;
import voice.StartSuspend;
import voice.StopSuspend;
import voice.ToolCallback;
import voicechat.DuplexEngine;
import voicechat.VoiceChatViewModel;
import voicechat.VoiceEngine;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.sync.Mutex;

public final class AssistantStateLambda extends Lambda implements Function0 {
    /**
     * Selects the case in invoke; 0 to 20 have their own cases, and any other value, negatives
     * included, builds an AudioRouter.
     */
    public final int variant;
    public final VoiceChatViewModel viewModel;

    /**
     * The view model comes first and the variant second; the callback takes no arguments, hence
     * super(0).
     */
    public AssistantStateLambda(VoiceChatViewModel voiceChatViewModel, int i) {
        super(0);
        this.variant = i;
        this.viewModel = voiceChatViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    VoiceChatViewModel voiceChatViewModel = this.viewModel;
                    // Only the LINGXI assistant kind reacts; for any other kind the call does
                    // nothing and returns Unit.
                    if (voiceChatViewModel.getAssistantKind().getValue() == AssistantKind.LINGXI) {
                        // The state's ordinal picks the action: the first VoiceState constant may
                        // start listening, the fifth may stop it, and every other state is
                        // ignored.
                        int ordinal = ((HomeVoiceUi) voiceChatViewModel.uiStateFlow.getValue()).state.ordinal();
                        VoiceEngine voiceEngine = voiceChatViewModel.voiceEngine;
                        if (ordinal != 0) {
                            // Stopping also requires canListen to be true, so a state match alone
                            // does nothing.
                            if (ordinal == 4 && voiceChatViewModel.canListen()) {
                                voiceEngine.stopListening();
                            }
                        } else if (voiceChatViewModel.canListen()) {
                            Mutex startLock = voiceChatViewModel.mutex;
                            // Start only if no other start is in progress.
                            if (startLock.tryLock(null)) {
                                // The finally block makes startLock.unlock(null) run even when
                                // startListening throws.
                                try {
                                    voiceEngine.startListening();
                                } finally {
                                    startLock.unlock(null);
                                }
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                this.viewModel.stopAll();
                return Unit.INSTANCE;
            case 2:
                {
                    // Returns a boxed Boolean that is false only when the session state is Idle.
                    VoiceState sessionState = this.viewModel.uiStateFlow.getValue().state;
                    // A null state makes this check throw NullPointerException before the
                    // comparison.
                    Intrinsics.checkNotNullParameter(sessionState, "state");
                    return sessionState != VoiceState.Idle;
                }
            case 3:
                this.viewModel.resetToDefault();
                return Unit.INSTANCE;
            case 4:
                {
                    Iterable values = this.viewModel.taskRegistry.tools.values();
                    // The values view is a Collection, so its real size sizes the list; an empty
                    // tool map returns an empty list.
                    int size = CollectionsKt.collectionSizeOrDefault(values, 10);
                    ArrayList arrayList = new ArrayList<>(size);
                    Iterator it = values.iterator();
                    if (it.hasNext()) {
                        W_2.B(it.next());
                        throw null;
                    }
                    return arrayList;
                }
            case 5:
                {
                    LinkedHashMap map = this.viewModel.taskRegistry.tools;
                    String rules;
                    // An empty tool map yields the empty string.
                    if (map.isEmpty()) {
                        rules = "";
                    } else {
                        Iterator it = ((Iterable) map.values()).iterator();
                        if (it.hasNext()) {
                            W_2.B(it.next());
                            throw null;
                        }
                        rules = "\u3010\u5de5\u5177\u4f7f\u7528\u89c4\u5219\u3011\u5f53\u7528\u6237\u8868\u8fbe\u4ee5\u4e0b\u610f\u56fe\u65f6\uff0c\u5fc5\u987b\u8c03\u7528\u5bf9\u5e94\u5de5\u5177\uff0c\u4e0d\u8981\u76f4\u63a5\u56de\u7b54\uff1a\n\u8c03\u7528\u5de5\u5177\u540e\u7b49\u5f85\u5de5\u5177\u8fd4\u56de\u7ed3\u679c\uff0c\u518d\u6839\u636e\u7ed3\u679c\u7528\u81ea\u7136\u53e3\u8bed\u5411\u7528\u6237\u53cd\u9988\u6267\u884c\u60c5\u51b5\u3002\n\u7528\u6237\u4e00\u5f00\u53e3\u5c31\u8bf4\u300c\u5f55\u97f3\u300d\u300c\u5f55\u4e2a\u97f3\u300d\u300c\u8bb0\u5f55\u4f1a\u8bae\u300d\u65f6\uff0c\u4e5f\u5fc5\u987b\u7acb\u523b\u8c03\u7528 start_meeting_recording\uff0c\u4e0d\u8981\u5148\u95f2\u804a\u6216\u53ea\u53e3\u5934\u7b54\u5e94\u3002\n\u7528\u6237\u8bf4\u300c\u5f00\u59cb\u540c\u4f20\u300d\u300c\u4e2d\u8bd1\u82f1\u300d\u300c\u82f1\u8bd1\u4e2d\u300d\u6216\u63d0\u5230\u6e90/\u76ee\u6807\u8bed\u79cd\u65f6\uff0c\u5fc5\u987b\u7acb\u523b\u8c03\u7528 start_translation\uff0c\u5e76\u628a\u8bed\u79cd\u586b\u8fdb source_hint / target_hint\u3002\n\u5176\u4ed6\u4e0e\u4e0a\u8ff0\u6280\u80fd\u65e0\u5173\u7684\u95ee\u9898\uff08\u5982\u95f2\u804a\u3001\u5929\u6c14\u3001\u77e5\u8bc6\u95ee\u7b54\uff09\u6b63\u5e38\u76f4\u63a5\u56de\u7b54\uff0c\u4e0d\u8981\u8c03\u7528\u5de5\u5177\u3002";
                    }
                    return rules;
                }
            case 6:
                // Cases 6 to 10 only read current view-model values; 13, 14 and 20 return the same
                // values as 8, 9 and 7.
                return this.viewModel.getTextMode().getValue();
            case 7:
                return this.viewModel.getDuplexVoiceName().getValue();
            case 8:
                return (String) this.viewModel.promptId.getValue();
            case 9:
                return this.viewModel.getAssistantKind().getValue();
            case 10:
                return ((HomeVoiceUi) this.viewModel.uiStateFlow.getValue()).state;
            case 11:
                {
                    VoiceChatViewModel voiceChatViewModel = this.viewModel;
                    // The coroutine starts in viewModelScope with default start and no extra
                    // context, and Unit returns without waiting for StartSuspend; the scope
                    // cancels it if the view model is cleared.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new StartSuspend(voiceChatViewModel).run(c));
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    VoiceChatViewModel voiceChatViewModel = this.viewModel;
                    // Same launch pattern as case 11, running StopSuspend; nothing here orders it
                    // against a start launched just before.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new StopSuspend(voiceChatViewModel).run(c));
                    return Unit.INSTANCE;
                }
            case 13:
                return (String) this.viewModel.promptId.getValue();
            case 14:
                return this.viewModel.getAssistantKind().getValue();
            case 15:
                // The sink is read from the router each time the callback runs, not when the
                // callback is created.
                return ((AudioRouter) this.viewModel.lazyAudio.getValue()).audioSink;
            case 16:
                {
                    VoiceChatViewModel voiceChatViewModel = this.viewModel;
                    // Each call builds a new ToolRuntime over the shared task registry and
                    // viewModelScope, passing the assistant kind (variant 14) and audio sink
                    // (variant 15) as callbacks and ToolCallback variants 0 and 1 as the other
                    // hooks.
                    return new ToolRuntime(voiceChatViewModel.taskRegistry, ViewModelKt.getViewModelScope(voiceChatViewModel),
                            new AssistantStateLambda(voiceChatViewModel, 14), new ToolCallback(voiceChatViewModel, 0),
                            new ToolCallback(voiceChatViewModel, 1), new AssistantStateLambda(voiceChatViewModel, 15));
                }
            case 17:
                {
                    VoiceChatViewModel voiceChatViewModel = this.viewModel;
                    // The stop flag is cleared before startCapture so a stop requested earlier is
                    // not still set when capture begins.
                    voiceChatViewModel.stopRequested.set(false);
                    voiceChatViewModel.startCapture();
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    DuplexEngine duplexEngine = this.viewModel.duplexEngine;
                    boolean isActive;
                    // True only when the engine is not released, a session exists and its atomic
                    // active flag is set; for example released false, a session present and active
                    // true give true, and any missing piece gives false.
                    if (!duplexEngine.released) {
                        DuplexSession sessionHandle = duplexEngine.session;
                        if (sessionHandle != null) {
                            isActive = sessionHandle.active.get();
                        } else {
                            isActive = false;
                        }
                    } else {
                        isActive = false;
                    }
                    return isActive;
                }
            case 19:
                {
                    DuplexEngine duplexEngine = this.viewModel.duplexEngine;
                    boolean isReconnecting;
                    // Busy when the engine is released, or when a connection exists with more than
                    // zero pending chunks or while flushing; not released with no connection gives
                    // false.
                    if (!duplexEngine.released) {
                        DuplexConnection connectionHandle = duplexEngine.connection;
                        if (connectionHandle == null || connectionHandle.pendingChunks.get() <= 0 && !connectionHandle.flushing) {
                            isReconnecting = false;
                        } else {
                            isReconnecting = true;
                        }
                    } else {
                        isReconnecting = true;
                    }
                    return isReconnecting;
                }
            case 20:
                return this.viewModel.getDuplexVoiceName().getValue();
            default:
                {
                    VoiceChatViewModel voiceChatViewModel = this.viewModel;
                    // Builds a fresh AudioRouter: variant 18 reports whether a duplex session is
                    // active, variant 19 whether the connection is released or still sending, and
                    // the permission check gets variant 20, the duplex voice name, as a live
                    // reader.
                    Application application = voiceChatViewModel.application();
                    AssistantStateLambda sessionActive = new AssistantStateLambda(voiceChatViewModel, 18);
                    AssistantStateLambda connectionBusy = new AssistantStateLambda(voiceChatViewModel, 19);
                    Application permissionApplication = voiceChatViewModel.application();
                    AssistantStateLambda voiceSetting = new AssistantStateLambda(voiceChatViewModel, 20);
                    AudioPermissionCheck audioPermissionCheck = new AudioPermissionCheck(permissionApplication, voiceSetting);
                    AudioConfig audioConfig = voiceChatViewModel.audioConfig;
                    return new AudioRouter(application, audioConfig, sessionActive, connectionBusy, audioPermissionCheck);
                }
        }
    }
}
