package app.bluetooth.task;

import J.u0;

import L.W_2;
import L.i0_2;

import android.content.Context;
import android.widget.Toast;

import com.rv.oraling2.data.UserPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import voicechat.VoiceChatViewModel;

public final class AppNavViewModel {
    public final Context context;
    public final u0 connectivity;
    public final K1.C_2 navController;
    public final UserPreferences preferences;
    public final b4.z_2 scope;
    public final i0_2 loadingState;
    public final i0_2 kindState;
    public final i0_2 sessionState;
    public final VoiceChatViewModel voiceSession;

    public AppNavViewModel(Context context, K1.C_2 navController, u0 connectivity, g4.e_2 scope, VoiceChatViewModel voiceSession, UserPreferences preferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.navController = navController;
        this.connectivity = connectivity;
        this.scope = scope;
        this.voiceSession = voiceSession;
        this.preferences = preferences;
        W_2 policy = W_2.f;
        // loadingState starts false. kindState and sessionState start null, the value
        // NavigationActions 22 and 23 reset them to.
        this.loadingState = L.s_2.M(Boolean.FALSE, policy);
        this.kindState = L.s_2.M(null, policy);
        this.sessionState = L.s_2.M(null, policy);
    }

    public final void navigate(String route) {
        Intrinsics.checkNotNullParameter(route, "route");
        u0 connectivity = this.connectivity;
        // When connectivity.c() is true, loading is shown and StopTask is launched. Navigation
        // does not wait for the task and happens either way.
        if (connectivity.c()) {
            setLoading(true);
            b4.B_2.s(this.scope, null, null, new StopTask(this, null), 3);
        }
        this.navController.j(route, RouteOptions.routeOptions);
    }

    public final void requireDevices(Function0 startScan) {
        Intrinsics.checkNotNullParameter(startScan, "startScan");
        u0 connectivity = this.connectivity;
        if (connectivity.c()) {
            setLoading(true);
            b4.B_2.s(this.scope, null, null, new CloseTask(this, null), 3);
        }
        // startScan runs before the move to "devices", whatever c() returned.
        startScan.invoke();
        K1.C_2.k(this.navController, "devices", null, 6);
    }

    public final void handleAuthError(Integer messageResId, boolean launchBackgroundTask) {
        // Loading is cleared before any task is launched or the screen changes.
        setLoading(false);
        b4.B_2.s(this.scope, null, null, new SafeTask(this, null), 3);
        this.voiceSession.stopAll();
        // Null means no toast. Otherwise the string resource is shown as a long toast.
        if (messageResId != null) {
            int intValue = messageResId.intValue();
            Context context = this.context;
            Toast.makeText(context, context.getString(intValue), 1).show();
        }
        // loginPopOptions pops up to destination 0 inclusive, so login replaces the whole back
        // stack.
        this.navController.j("login", RouteOptions.loginPopOptions);
        // The background task starts only after navigation to login has been requested.
        if (launchBackgroundTask) {
            b4.B_2.s(this.scope, null, null, new BackgroundTask(this, null), 3);
        }
    }

    public final void setLoading(boolean loading) {
        this.loadingState.setValue(loading);
    }
}
