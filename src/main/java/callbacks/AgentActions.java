/*
 * A one-argument Kotlin function object that holds the agent_history screen's navigation state
 * and, when invoked with a session, forwards that session to NavCallbacks.
 */
package callbacks;

import androidx.navigation.NavHostController;

import app.bluetooth.task.AppNavViewModel;
import app.bluetooth.task.NavCallbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import voicechat.VoiceChatViewModel;

/** The callbacks of the agent_history screen. Variant 4: a session of the agent was picked, so the session dialog opens for it. */
public final class AgentActions extends Lambda implements Function1 {
    public final AppNavViewModel navViewModel;
    public final NavHostController navController;
    public final VoiceChatViewModel viewModel;
    public final String agentId;
    public final int variant;

    public AgentActions(AppNavViewModel navViewModel, NavHostController navController, VoiceChatViewModel viewModel, String agentId, int variant) {
        // Declares arity 1 to the Kotlin Lambda base class.
        super(1);
        this.navViewModel = navViewModel;
        this.navController = navController;
        this.viewModel = viewModel;
        this.agentId = agentId;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object session) {
        // The session goes unchanged to NavCallbacks variant 2 built on navViewModel; the result
        // is always Unit.
        new NavCallbacks(this.navViewModel, 2).invoke(session);
        return Unit.INSTANCE;
    }
}
