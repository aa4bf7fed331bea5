/*
 * One-argument callbacks for the navigation graph, all bound to a single AppNavViewModel; the
 * index given at construction picks what invoke does. Branches 1, 3, 5 and 6 turn their argument
 * into a route and go through AppNavViewModel.navigate, so its drawer handling applies. The other
 * branches install the device guard, store the picked session, switch the assistant kind or report
 * an auth error. Each branch casts the argument to its own type, so a callback must be invoked
 * only with the type its index expects.
 */
package app.bluetooth.task;

import android.net.Uri;

import androidx.lifecycle.ViewModelKt;

import com.rv.oraling2.model.AssistantKind;

import com.rv.oraling2.data.ConversationSession;

import hooks.NavigationHooks;

import androidx.compose.runtime.DisposableEffectScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import voicechat.SwitchAssistantKind;
import voicechat.VoiceChatViewModel;

public final class NavCallbacks extends Lambda implements Function1 {
    public final AppNavViewModel viewModel;
    public final int index;

    public NavCallbacks(AppNavViewModel appNavViewModel, int i) {
        super(1);
        this.index = i;
        this.viewModel = appNavViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                // Runs as a DisposableEffect body: it installs NavigationActions index 0 as the
                // global device check and returns the object DisposableEffect keeps for disposal.
                Intrinsics.checkNotNullParameter((DisposableEffectScope) obj, "$this$DisposableEffect");
                // install the device-binding guard while this effect is active
                NavigationHooks.deviceCheck = new NavigationActions(this.viewModel, 0);
                return new L1.t_2(1);
            case 1:
                String route = (String) obj;
                Intrinsics.checkNotNullParameter(route, "it");
                this.viewModel.navigate(route);
                return Unit.INSTANCE;
            case 2:
                ConversationSession session = (ConversationSession) obj;
                Intrinsics.checkNotNullParameter(session, "session");
                // The write lands in sessionState, which minutesState also refers to.
                this.viewModel.sessionState.setValue(session);
                return Unit.INSTANCE;
            case 3:
                String agentId = (String) obj;
                Intrinsics.checkNotNullParameter(agentId, "agentId");
                // The agent id is appended as given; for id "a1" the route is "agent_history/a1".
                this.viewModel.navigate("agent_history/".concat(agentId));
                return Unit.INSTANCE;
            case 4:
                AssistantKind kind = (AssistantKind) obj;
                Intrinsics.checkNotNullParameter(kind, "kind");
                AppNavViewModel appNavViewModel = this.viewModel;
                appNavViewModel.getClass();
                VoiceChatViewModel voiceChatViewModel = appNavViewModel.voiceSession;
                // The switch goes ahead at once if the requested kind equals the current one or
                // the voice session is idle. A busy session asked for a different kind takes the
                // else branch instead.
                if (kind == voiceChatViewModel.getAssistantKind().getValue() || !voiceChatViewModel.isBusy()) {
                    // The switch runs on the voice view model's own scope and CloseTask runs on
                    // the navigation scope; neither waits for the other.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SwitchAssistantKind(voiceChatViewModel, kind).run(c));
                    BuildersKt.launch(appNavViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new CloseTask(appNavViewModel).run(c));
                } else {
                    // a session is running with another kind: ask before switching
                    appNavViewModel.kindState.setValue(kind);
                }
                // Home is opened in both cases; deviceConnectOptions pops device_connect inclusive
                // and launches single-top.
                appNavViewModel.navController.navigate("home", RouteOptions.deviceConnectOptions);
                return Unit.INSTANCE;
            case 5:
                Uri uri = (Uri) obj;
                Intrinsics.checkNotNullParameter(uri, "uri");
                String strEncode = Uri.encode(uri.toString());
                Intrinsics.checkNotNullExpressionValue(strEncode, "encode(...)");
                this.viewModel.navigate("crop_image/".concat(strEncode));
                return Unit.INSTANCE;
            case 6:
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                this.viewModel.navigate("meeting_detail/".concat(it));
                return Unit.INSTANCE;
            default:
                // The argument may be null, which means no toast; no background task is launched
                // from here.
                Integer messageResId = (Integer) obj;
                this.viewModel.handleAuthError(messageResId, false);
                return Unit.INSTANCE;
        }
    }
}
