/*
 * Reacts to connection updates wrapped in one-shot events, reading each wrapper's content at most
 * once. Start-type updates navigate to home and, when the drawer is open, launch a RefreshTask on
 * it. They then raise the voice chat duplex flag and launch a HeadsetLongPressHandler coroutine.
 * Stop-type updates cancel that coroutine and clear the flags. Both paths act only off the setup
 * screens, while translation is not recording and the session's translate state is IDLE. The voice
 * chat view model's atomic flags, start timestamp and promptJob are shared with whatever else
 * reads them.
 */
package app.bluetooth.task;

import androidx.compose.material3.DrawerState;

import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;

import android.os.SystemClock;

import app.bluetooth.devices.ConnectionUpdate;
import app.bluetooth.devices.Event;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.StateFlow;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import minutes.SessionStore;
import minutes.SessionUiState;
import minutes.TranslateState;


import app.notes.TranslateViewModel;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import voicechat.HeadsetLongPressHandler;
import voicechat.VoiceChatViewModel;

/**
 * All six collaborators are supplied at construction and read again on each change.
 */
public final class NavEventObserver implements Observer {
    public final NavHostController navController;
    public final DrawerState drawerState;
    public final SessionStore minutesVm;
    public final CoroutineScope scope;
    public final TranslateViewModel translateVm;
    public final VoiceChatViewModel voiceVm;

    public NavEventObserver(NavHostController navController, TranslateViewModel translateVm, SessionStore minutesVm, DrawerState drawerState, CoroutineScope coroutineScope, VoiceChatViewModel voiceChatViewModel) {
        this.navController = navController;
        this.translateVm = translateVm;
        this.minutesVm = minutesVm;
        this.drawerState = drawerState;
        this.scope = coroutineScope;
        this.voiceVm = voiceChatViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        Event event = (Event) obj;
        NavHostController navController = this.navController;
        // Each check throws a NullPointerException naming the captured value if a field or the
        // event is null, before any state is touched.
        Intrinsics.checkNotNullParameter(navController, "$navController");
        TranslateViewModel translateViewModel = this.translateVm;
        Intrinsics.checkNotNullParameter(translateViewModel, "$translateVm");
        SessionStore sessionStore = this.minutesVm;
        Intrinsics.checkNotNullParameter(sessionStore, "$minutesVm");
        DrawerState drawerState = this.drawerState;
        Intrinsics.checkNotNullParameter(drawerState, "$drawerState");
        CoroutineScope coroutineScope = this.scope;
        Intrinsics.checkNotNullParameter(coroutineScope, "$scope");
        VoiceChatViewModel voiceChatViewModel = this.voiceVm;
        Intrinsics.checkNotNullParameter(voiceChatViewModel, "$voiceVm");
        Intrinsics.checkNotNullParameter(event, "wrapped");
        // The wrapped content is handed out only once
        Object content;
        // The flag is set before the content is read, so a second onChanged with the same event
        // gets null and does nothing.
        if (event.hasBeenHandled) {
            content = null;
        } else {
            event.hasBeenHandled = true;
            content = event.content;
        }
        ConnectionUpdate update = (ConnectionUpdate) content;
        if (update != null) {
            NavDestination currentDestination = navController.getCurrentDestination();
            String route = null;
            // String.valueOf turns a missing destination or route into the text "null". That text
            // matches no setup route, so this case counts as off the setup screens.
            String currentRoute = String.valueOf(currentDestination != null ? currentDestination.getRoute() : null);
            boolean onSetupScreen = "splash".equals(currentRoute) || "login".equals(currentRoute) || "device_connect".equals(currentRoute) || "service_terms".equals(currentRoute) || "privacy_terms".equals(currentRoute);
            AtomicBoolean atomicBoolean = voiceChatViewModel.startPending;
            AtomicBoolean atomicBoolean2 = voiceChatViewModel.duplexActive;
            StateFlow busyState = translateViewModel.getUiStateFlow();
            StateFlow sessionState = sessionStore.sessionState;
            int i = update.state;
            // States 4 and 5 take the start path and state 6 takes the stop path; every other
            // state is ignored.
            if (i != 4 && i != 5) {
                if (i == 6 && !onSetupScreen && !((app.notes.TranslateState) busyState.getValue()).isRecording() && ((SessionUiState) sessionState.getValue()).translateState == TranslateState.IDLE) {
                    // Cancelling the prompt job and clearing both flags returns voice chat to
                    // idle.
                    Job promptJob = voiceChatViewModel.promptJob;
                    if (promptJob != null) {
                        promptJob.cancel(null);
                    }
                    voiceChatViewModel.promptJob = null;
                    atomicBoolean2.set(false);
                    atomicBoolean.set(false);
                }
            } else if (!onSetupScreen && !((app.notes.TranslateState) busyState.getValue()).isRecording() && ((SessionUiState) sessionState.getValue()).translateState == TranslateState.IDLE) {
                // An open drawer gets a RefreshTask in its own coroutine on the given scope, so
                // the navigation below does not wait for it.
                if (drawerState.isOpen()) {
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new RefreshTask(drawerState).run(c));
                }
                NavDestination destination = navController.getCurrentDestination();
                if (destination != null) {
                    route = destination.getRoute();
                }
                // popBackStack returns false when home is not on the back stack; only then is home
                // navigated to with popUpToHomeOptions.
                if (!"home".equals(route) && !navController.popBackStack("home", false)) {
                    navController.navigate("home", RouteOptions.popUpToHomeOptions);
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // A duplex flag older than two seconds is treated as stale
                if (atomicBoolean2.get() && elapsedRealtime - voiceChatViewModel.lastStartMillis.get() > 2000) {
                    atomicBoolean2.set(false);
                    atomicBoolean.set(false);
                }
                // The timestamp is refreshed on every start event, even while the flag stays set.
                // For example, a start at 0 ms sets the flag, and an event at 1500 ms keeps it and
                // starts nothing. An event at 4000 ms is 2500 ms past 1500, so it clears the flag
                // and starts a new job.
                voiceChatViewModel.lastStartMillis.set(elapsedRealtime);
                // compareAndSet lets only one event start a job while the flag is set. Before
                // launching in the view model's own scope, it clears the pending flag and cancels
                // any older prompt job, then stores the new job in promptJob.
                if (atomicBoolean2.compareAndSet(false, true)) {
                    atomicBoolean.set(false);
                    Job previousJob = voiceChatViewModel.promptJob;
                    if (previousJob != null) {
                        previousJob.cancel(null);
                    }
                    voiceChatViewModel.promptJob = BuildersKt.launch(ViewModelKt.getViewModelScope(voiceChatViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new HeadsetLongPressHandler(voiceChatViewModel).run(c));
                }
            }
        }
    }
}
