/*
 * Provides the composable content of four navigation routes around voice chat and agent selection,
 * picked by the variant field. Every variant reads the same three captured values, the voice chat
 * view model, the app navigation view model and the nav controller. Each passes them to a screen
 * composable, wrapped in callback objects. The SessionRouteCallbacks built in variants 0 and 1
 * differ only in constructor argument order, and that order alone makes one load a session and the
 * other handle an agent choice.
 */
package app.bluetooth.task;

import agents.SettingsScreen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.animation.AnimatedContentScope;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;


import android.os.BaseBundle;

import com.rv.oraling2.model.AssistantKind;

import callbacks.AgentActions;

import chat.ChatScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import main.MainRoutes;

import voicechat.VoiceChatViewModel;

public final class ConversationRouteContent extends Lambda implements Function4 {
    public final AppNavViewModel $viewModel;
    public final NavHostController $navController;
    public final VoiceChatViewModel $repository;
    /**
     * 0 is the chat route, 1 the agent picker and 2 the agent detail. Any other value shows the
     * profile screen.
     */
    public final int variant;

    /**
     * Sets the variant to 1, so this constructor always yields the agent picker route.
     */
    public ConversationRouteContent(AppNavViewModel appNavViewModel, NavHostController navController, VoiceChatViewModel voiceChatViewModel) {
        super(4);
        this.variant = 1;
        this.$navController = navController;
        this.$viewModel = appNavViewModel;
        this.$repository = voiceChatViewModel;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        // The three fields are read once up front because every branch uses them.
        VoiceChatViewModel voiceChatViewModel = this.$repository;
        AppNavViewModel appNavViewModel = this.$viewModel;
        NavHostController navController = this.$navController;
        switch (this.variant) {
            case 0: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // The (VoiceChatViewModel, AppNavViewModel, NavHostController) argument order
                // builds the variant-0 SessionRouteCallbacks, which launches the session load for
                // a chosen session id.
                MainRoutes.chatRoute(voiceChatViewModel, new K1.p_2(navController, 5), new SessionRouteCallbacks(voiceChatViewModel, appNavViewModel, navController), composer, 8);
                break;
            }
            case 1: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // Here the (AppNavViewModel, NavHostController, VoiceChatViewModel) order builds
                // the variant-1 callback. It pops to home and clears the agent session only for an
                // agentId the registry knows.
                SettingsScreen.agentPicker(new K1.p_2(navController, 7), new SessionRouteCallbacks(appNavViewModel, navController, voiceChatViewModel), new NavCallbacks(appNavViewModel, 3), composer, 0);
                break;
            }
            case 2: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "entry");
                BaseBundle bundleArguments = backStackEntry.getArguments();
                // A missing arguments bundle and a missing agentId key both fall back to an empty
                // string, so the screen and AgentActions never get null.
                String string2 = bundleArguments != null ? bundleArguments.getString("agentId") : null;
                if (string2 == null) {
                    string2 = "";
                }
                // AgentActions (code 4) captures the same id string the screen was given, together
                // with all three shared values.
                SettingsScreen.agentDetail(voiceChatViewModel, string2, new K1.p_2(navController, 8), new AgentActions(appNavViewModel, navController, voiceChatViewModel, string2, 4), composer, 8);
                break;
            }
            default: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // Collecting the assistant kind as State during composition makes this route
                // recompose when the kind changes, so the flag below follows it.
                State assistantKindState = SnapshotStateKt.collectAsState(voiceChatViewModel.getAssistantKind(), null, composer, 0, 1);
                // Only AssistantKind.LINGCE turns the final boolean on. NavigationActions codes 10
                // to 13 continue the numbering that AgentListContent stops at 9.
                ChatScreen.profileScreen(new K1.p_2(navController, 21), new NavigationActions(appNavViewModel, 10), new NavigationActions(appNavViewModel, 11), new NavigationActions(appNavViewModel, 12), new NavigationActions(appNavViewModel, 13),
                        ((AssistantKind) assistantKindState.getValue()) == AssistantKind.LINGCE, composer, 0);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Takes the variant explicitly. Its argument order differs from the three-argument
     * constructor, which puts the app navigation view model first.
     */
    public ConversationRouteContent(VoiceChatViewModel voiceChatViewModel, NavHostController navController, AppNavViewModel appNavViewModel, int variant) {
        super(4);
        this.variant = variant;
        this.$repository = voiceChatViewModel;
        this.$navController = navController;
        this.$viewModel = appNavViewModel;
    }
}
