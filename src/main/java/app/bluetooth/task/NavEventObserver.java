package app.bluetooth.task;

import J.u0;

import K1.C_2;
import K1.x_2;

import android.os.SystemClock;

import app.bluetooth.devices.ConnectionUpdate;
import app.bluetooth.devices.Event;

import b4.l0_2;
import b4.z_2;

import e4.y_2;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import minutes.SessionStore;
import minutes.SessionUiState;
import minutes.TranslateState;

import translate.TranslateUiState;
import translate.TranslateViewModel;

import voicechat.HeadsetLongPressHandler;
import voicechat.VoiceChatViewModel;

/**
 * Reacts to connection updates with states 4 and 5, which start a headset prompt, and state 6,
 * which cancels it. Nothing happens on setup screens, while translation is busy, or unless the
 * session translate state is IDLE.
 */
public final class NavEventObserver implements androidx.lifecycle.G {
    public final C_2 navController;
    public final u0 drawerState;
    public final SessionStore minutesVm;
    public final z_2 scope;
    public final TranslateViewModel translateVm;
    public final VoiceChatViewModel voiceVm;

    public NavEventObserver(C_2 navController, TranslateViewModel translateVm, SessionStore minutesVm, u0 drawerState, g4.e_2 coroutineScope, VoiceChatViewModel voiceChatViewModel) {
        this.navController = navController;
        this.translateVm = translateVm;
        this.minutesVm = minutesVm;
        this.drawerState = drawerState;
        this.scope = coroutineScope;
        this.voiceVm = voiceChatViewModel;
    }

    @Override
    public final void b(Object obj) {
        Event event = (Event) obj;
        C_2 navController = this.navController;
        Intrinsics.checkNotNullParameter(navController, "$navController");
        TranslateViewModel translateViewModel = this.translateVm;
        Intrinsics.checkNotNullParameter(translateViewModel, "$translateVm");
        SessionStore sessionStore = this.minutesVm;
        Intrinsics.checkNotNullParameter(sessionStore, "$minutesVm");
        u0 drawerState = this.drawerState;
        Intrinsics.checkNotNullParameter(drawerState, "$drawerState");
        z_2 coroutineScope = this.scope;
        Intrinsics.checkNotNullParameter(coroutineScope, "$scope");
        VoiceChatViewModel voiceChatViewModel = this.voiceVm;
        Intrinsics.checkNotNullParameter(voiceChatViewModel, "$voiceVm");
        Intrinsics.checkNotNullParameter(event, "wrapped");
        // The wrapped content is handed out only once
        Object content;
        // Each event is consumed once, so a repeated delivery of the same event yields null and
        // does nothing.
        if (event.hasBeenHandled) {
            content = null;
        } else {
            event.hasBeenHandled = true;
            content = event.content;
        }
        ConnectionUpdate update = (ConnectionUpdate) content;
        if (update != null) {
            x_2 currentDestination = navController.f();
            String route = null;
            // With no destination the route becomes the text "null", which matches no setup route.
            // It therefore counts as being off the setup screens.
            String currentRoute = String.valueOf(currentDestination != null ? currentDestination.i_2 : null);
            boolean onSetupScreen = "splash".equals(currentRoute) || "login".equals(currentRoute) || "device_connect".equals(currentRoute) || "service_terms".equals(currentRoute) || "privacy_terms".equals(currentRoute);
            AtomicBoolean atomicBoolean = voiceChatViewModel.startPending;
            AtomicBoolean atomicBoolean2 = voiceChatViewModel.duplexActive;
            y_2 busyState = translateViewModel.busyState;
            y_2 sessionState = sessionStore.sessionState;
            int i = update.state;
            if (i != 4 && i != 5) {
                // Cancels any pending prompt and clears both flags so that the next start event
                // begins from scratch.
                if (i == 6 && !onSetupScreen && !((TranslateUiState) busyState.b.getValue()).busy && ((SessionUiState) sessionState.b.getValue()).translateState == TranslateState.IDLE) {
                    l0_2 promptJob = voiceChatViewModel.promptJob;
                    if (promptJob != null) {
                        promptJob.a(null);
                    }
                    voiceChatViewModel.promptJob = null;
                    atomicBoolean2.set(false);
                    atomicBoolean.set(false);
                }
            } else if (!onSetupScreen && !((TranslateUiState) busyState.b.getValue()).busy && ((SessionUiState) sessionState.b.getValue()).translateState == TranslateState.IDLE) {
                if (drawerState.c()) {
                    b4.B_2.s(coroutineScope, null, null, new RefreshTask(drawerState, null), 3);
                }
                x_2 destination = navController.f();
                if (destination != null) {
                    route = destination.i_2;
                }
                // Navigates only if home is not already the current route, so home is not pushed
                // again.
                if (!"home".equals(route) && !C_2.m(navController, "home")) {
                    navController.j("home", NavOptionsLambda.homeOptions);
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // A duplex flag older than two seconds is treated as stale
                if (atomicBoolean2.get() && elapsedRealtime - voiceChatViewModel.lastStartMillis.get() > 2000) {
                    atomicBoolean2.set(false);
                    atomicBoolean.set(false);
                }
                // Refreshed on every accepted start event, even when no new job starts. Events
                // arriving less than two seconds apart therefore keep the flag from going stale.
                voiceChatViewModel.lastStartMillis.set(elapsedRealtime);
                // Only the caller that flips the flag from false starts a job. The previous job is
                // cancelled first, so at most one prompt job is held.
                if (atomicBoolean2.compareAndSet(false, true)) {
                    atomicBoolean.set(false);
                    l0_2 previousJob = voiceChatViewModel.promptJob;
                    if (previousJob != null) {
                        previousJob.a(null);
                    }
                    voiceChatViewModel.promptJob = b4.B_2.s(androidx.lifecycle.Y_2.j(voiceChatViewModel), null, null, new HeadsetLongPressHandler(voiceChatViewModel, null), 3);
                }
            }
        }
    }
}
