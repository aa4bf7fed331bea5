package app.bluetooth.task;

import androidx.lifecycle.ViewModelKt;

import assistants.AgentRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import voicechat.ClearAgentSession;
import voicechat.LoadSessionState;
import voicechat.VoiceChatViewModel;

/**
 * The constructor used sets the variant. (VoiceChatViewModel, AppNavViewModel, controller) gives 0
 * and expects a session id. (AppNavViewModel, controller, VoiceChatViewModel) gives 1 and expects
 * an agent id. Swapping the argument order changes the behaviour.
 */
public final class SessionRouteCallbacks extends Lambda implements Function1 {
    public final VoiceChatViewModel $viewModel;
    public final AppNavViewModel $navViewModel;
    public final K1.C_2 $navController;
    public final int variant;

    public SessionRouteCallbacks(AppNavViewModel appNavViewModel, K1.C_2 navController, VoiceChatViewModel voiceChatViewModel) {
        super(1);
        this.variant = 1;
        this.$navViewModel = appNavViewModel;
        this.$navController = navController;
        this.$viewModel = voiceChatViewModel;
    }

    @Override
    public final Object invoke(Object arg) {
        String str2 = (String) arg;
        VoiceChatViewModel voiceChatViewModel = this.$viewModel;
        AppNavViewModel appNavViewModel = this.$navViewModel;
        K1.C_2 navController2 = this.$navController;
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(str2, "sessionId");
                // The launch returns at once. Loading is cleared and the controller is called
                // before the session state has loaded.
                b4.B_2.s(ViewModelKt.getViewModelScope(voiceChatViewModel), null, null, new LoadSessionState(voiceChatViewModel, str2, null), 3);
                appNavViewModel.setLoading(false);
                navController2.l();
                break;
            default:
                Intrinsics.checkNotNullParameter(str2, "agentId");
                appNavViewModel.setLoading(false);
                K1.C_2.m(navController2, "home");
                // The "home" route has already been passed at this point. Only ids that
                // AgentRegistry finds get their session cleared; unknown ids skip the launch.
                if (AgentRegistry.find(str2) != null) {
                    b4.B_2.s(ViewModelKt.getViewModelScope(voiceChatViewModel), null, null, new ClearAgentSession(voiceChatViewModel, str2, null), 3);
                }
                break;
        }
        return Unit.INSTANCE;
    }

    public SessionRouteCallbacks(VoiceChatViewModel voiceChatViewModel, AppNavViewModel appNavViewModel, K1.C_2 navController) {
        super(1);
        this.variant = 0;
        this.$viewModel = voiceChatViewModel;
        this.$navViewModel = appNavViewModel;
        this.$navController = navController;
    }
}
