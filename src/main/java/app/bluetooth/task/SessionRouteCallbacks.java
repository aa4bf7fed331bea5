/*
 * Handles a string picked on a voice chat screen. The constructor used decides whether the string
 * is a session id (variant 0) or an agent id (variant 1). Both paths clear the app-level loading
 * flag and pop the navigation stack. Work on the voice chat view model runs in a coroutine on that
 * model's view model scope.
 */
package app.bluetooth.task;

import androidx.lifecycle.ViewModelKt;
import androidx.navigation.NavHostController;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import assistants.AgentRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import voicechat.ClearAgentSession;
import voicechat.LoadSessionState;
import voicechat.VoiceChatViewModel;

public final class SessionRouteCallbacks extends Lambda implements Function1 {
    public final VoiceChatViewModel $viewModel;
    public final AppNavViewModel $navViewModel;
    public final NavHostController $navController;
    public final int variant;

    /**
     * This argument order fixes the variant at 1, the agentId path.
     */
    public SessionRouteCallbacks(AppNavViewModel appNavViewModel, NavHostController navController, VoiceChatViewModel voiceChatViewModel) {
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
        NavHostController navController = this.$navController;
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(str2, "sessionId");
                // launch returns at once, so the loading flag is cleared and the screen popped
                // before LoadSessionState finishes.
                BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new LoadSessionState(voiceChatViewModel, str2).run(c));
                appNavViewModel.setLoading(false);
                navController.popBackStack();
                break;
            default:
                Intrinsics.checkNotNullParameter(str2, "agentId");
                appNavViewModel.setLoading(false);
                // Pops back to the home destination and keeps home itself, since inclusive is
                // false.
                navController.popBackStack("home", false);
                // An id that AgentRegistry can't find still clears loading and pops to home, but
                // launches no clearing work.
                if (AgentRegistry.find(str2) != null) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new ClearAgentSession(voiceChatViewModel, str2).run(c));
                }
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * This order, with the voice chat model first, fixes the variant at 0, the sessionId path.
     */
    public SessionRouteCallbacks(VoiceChatViewModel voiceChatViewModel, AppNavViewModel appNavViewModel, NavHostController navController) {
        super(1);
        this.variant = 0;
        this.$viewModel = voiceChatViewModel;
        this.$navViewModel = appNavViewModel;
        this.$navController = navController;
    }
}
