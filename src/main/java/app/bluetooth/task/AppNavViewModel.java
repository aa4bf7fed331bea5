/*
 * Holds the navigation state shared by the app shell, and the actions that change it. The state is
 * a loading flag, a pending assistant-kind switch and a selected session, each a snapshot state.
 * navigate and requireDevices launch a task on the scope only when the drawer is open, then move
 * the NavHostController without waiting for that task. handleAuthError stops voice work and
 * returns to login. NavigationActions, NavCallbacks and the dialog lambdas read and write these
 * public fields directly, so this object is the one state every callback of the navigation graph
 * shares.
 */
package app.bluetooth.task;

import androidx.compose.material3.DrawerState;

import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.MutableState;

import android.content.Context;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.navigation.NavHostController;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import android.widget.Toast;

import com.rv.oraling2.data.UserPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import voicechat.VoiceChatViewModel;

public final class AppNavViewModel {
    public final Context context;
    public final DrawerState drawerState;
    public final NavHostController navController;
    public final UserPreferences preferences;
    public final CoroutineScope scope;
    /**
     * Drives the loading indicator and starts false; every write in the shown code goes through
     * setLoading.
     */
    public final MutableState loadingState;
    /**
     * The assistant kind waiting for confirmation, or null when no switch is pending; NavCallbacks
     * index 4 sets it and NavigationActions index 22 clears it.
     */
    public final MutableState kindState;
    /**
     * The session picked from the list; NavCallbacks index 2 sets it and the default branch of
     * NavigationActions resets it to null.
     */
    public final MutableState sessionState;
    /** The session dialog's selection under the name SessionSelectLambda clears it by. */
    public final MutableState minutesState;
    public final VoiceChatViewModel voiceSession;

    /**
     * Only context is null-checked; the other arguments are stored as given.
     */
    public AppNavViewModel(Context context, NavHostController navController, DrawerState drawerState, CoroutineScope scope, VoiceChatViewModel voiceSession, UserPreferences preferences) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.navController = navController;
        this.drawerState = drawerState;
        this.scope = scope;
        this.voiceSession = voiceSession;
        this.preferences = preferences;
        // Under structural equality, writing a value equal to the current one, such as FALSE
        // again, does not count as a change.
        SnapshotMutationPolicy policy = SnapshotStateKt.structuralEqualityPolicy();
        this.loadingState = L.s_2.M(Boolean.FALSE, policy);
        this.kindState = L.s_2.M(null, policy);
        this.sessionState = L.s_2.M(null, policy);
        // minutesState refers to the same state object as sessionState, so a write through either
        // name is seen through the other.
        this.minutesState = this.sessionState;
    }

    public final void navigate(String route) {
        Intrinsics.checkNotNullParameter(route, "route");
        // When the drawer is open, loading is shown and StopTask is launched. Navigation
        // does not wait for the task and happens either way.
        if (this.drawerState.isOpen()) {
            setLoading(true);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new StopTask(this).run(c));
        }
        // routeOptions only sets launchSingleTop, so navigating to the route already on top reuses
        // that entry instead of stacking a copy.
        this.navController.navigate(route, RouteOptions.routeOptions);
    }

    public final void requireDevices(Function0 startScan) {
        Intrinsics.checkNotNullParameter(startScan, "startScan");
        if (this.drawerState.isOpen()) {
            setLoading(true);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new CloseTask(this).run(c));
        }
        // startScan runs before the move to "devices", whether or not the drawer was open.
        startScan.invoke();
        // No options are passed, so "devices" is pushed even when it is already on top.
        this.navController.navigate("devices");
    }

    /**
     * Resets to the login screen after an auth failure. It turns loading off, launches SafeTask,
     * stops all voice work, shows an optional toast, then navigates. NavigationActions index 16
     * passes true for launchBackgroundTask, and NavCallbacks' default branch passes false.
     */
    public final void handleAuthError(Integer messageResId, boolean launchBackgroundTask) {
        setLoading(false);
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SafeTask(this).run(c));
        this.voiceSession.stopAll();
        if (messageResId != null) {
            int intValue = messageResId.intValue();
            Context context = this.context;
            // A duration of 1 is Toast.LENGTH_LONG; a null messageResId skips the toast entirely.
            Toast.makeText(context, context.getString(intValue), 1).show();
        }
        // This goes straight to the controller rather than through navigate, so no drawer check
        // applies; loginPopOptions pops up to destination id 0, inclusive, before login is pushed.
        this.navController.navigate("login", RouteOptions.loginPopOptions);
        if (launchBackgroundTask) {
            // BackgroundTask is launched only after the navigation call has been issued.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new BackgroundTask(this).run(c));
        }
    }

    public final void setLoading(boolean loading) {
        this.loadingState.setValue(loading);
    }
}
