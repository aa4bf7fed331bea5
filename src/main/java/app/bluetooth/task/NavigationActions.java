/*
 * Zero-argument actions for menus, buttons and guards, each bound to one AppNavViewModel, with the
 * constructor index choosing the branch invoke runs. Index 0 is the device-binding guard that
 * NavCallbacks installs in NavigationHooks. It reads the current destination and, outside the
 * onboarding routes, sends the user to device_connect when no device is bound. Most other indexes
 * are fixed routes passed to AppNavViewModel.navigate. A few drive the controller directly with
 * RouteOptions, report an auth error, launch a menu task or clear a pending dialog state.
 */
package app.bluetooth.task;

import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;

import com.rv.oraling2.device.DeviceRequirement;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import voicechat.VoiceChatViewModel;

public final class NavigationActions extends Lambda implements Function0 {
    public final int index;
    public final AppNavViewModel viewModel;

    public NavigationActions(AppNavViewModel appNavViewModel, int i) {
        super(0);
        this.index = i;
        this.viewModel = appNavViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                AppNavViewModel appNavViewModel = this.viewModel;
                NavHostController navController = appNavViewModel.navController;
                NavDestination destination = navController.getCurrentDestination();
                // With no current destination the route is null, and the guard does nothing.
                String route = destination != null ? destination.getRoute() : null;
                if (DeviceRequirement.INSTANCE.hasBoundDevice() || route == null) {
                    return Unit.INSTANCE;
                }
                // Outside the onboarding routes, fall back to device pairing when no device is bound.
                switch (route) {
                    case "device_connect":
                    case "service_terms":
                    case "privacy_terms":
                    case "splash":
                    case "login":
                        // These routes are reachable without a bound device, so the guard leaves
                        // them alone.
                        break;
                    default:
                        // Loading is cleared and GuardedTask launched before the move, and voice
                        // work is stopped only when the session is busy.
                        appNavViewModel.setLoading(false);
                        BuildersKt.launch(appNavViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new GuardedTask(appNavViewModel).run(c));
                        VoiceChatViewModel voiceChatViewModel = appNavViewModel.voiceSession;
                        if (voiceChatViewModel.isBusy()) {
                            voiceChatViewModel.stopAll();
                        }
                        // deviceConnectPopOptions pops home inclusive and launches single-top, so
                        // home is no longer under device_connect.
                        navController.navigate("device_connect", RouteOptions.deviceConnectPopOptions);
                        break;
                }
                return Unit.INSTANCE;
            case 1:
                this.viewModel.navigate("profile");
                return Unit.INSTANCE;
            case 2:
                this.viewModel.navigate("agents");
                return Unit.INSTANCE;
            case 3:
                NoopAction callback = NoopAction.INSTANCE;
                // Passing NoopAction as startScan starts no scan; only the drawer handling and the
                // move to devices remain.
                this.viewModel.requireDevices(callback);
                return Unit.INSTANCE;
            case 4:
                // The destination is read from live device state: home only when a bound device is
                // online, otherwise device_connect. homeOptions pops splash inclusive, and
                // navigate's drawer handling is skipped.
                this.viewModel.navController.navigate(DeviceRequirement.INSTANCE.hasOnlineBoundDevice() ? "home" : "device_connect", RouteOptions.homeOptions);
                return Unit.INSTANCE;
            case 5:
                // loginOptions pops splash inclusive; this bypasses navigate, so the drawer is not
                // checked.
                this.viewModel.navController.navigate("login", RouteOptions.loginOptions);
                return Unit.INSTANCE;
            case 6:
                // Indexes 6, 8 and 14 open this same route, and 7, 9 and 15 open privacy_terms;
                // they differ only in index.
                this.viewModel.navigate("service_terms");
                return Unit.INSTANCE;
            case 7:
                this.viewModel.navigate("privacy_terms");
                return Unit.INSTANCE;
            case 8:
                this.viewModel.navigate("service_terms");
                return Unit.INSTANCE;
            case 9:
                this.viewModel.navigate("privacy_terms");
                return Unit.INSTANCE;
            case 10:
                this.viewModel.navigate("proactive_notifications");
                return Unit.INSTANCE;
            case 11:
                this.viewModel.navigate("wakeup_settings");
                return Unit.INSTANCE;
            case 12:
                this.viewModel.navigate("about");
                return Unit.INSTANCE;
            case 13:
                this.viewModel.navigate("profile_edit");
                return Unit.INSTANCE;
            case 14:
                this.viewModel.navigate("service_terms");
                return Unit.INSTANCE;
            case 15:
                this.viewModel.navigate("privacy_terms");
                return Unit.INSTANCE;
            case 16:
                // Logout path: no toast, and BackgroundTask is launched after the move to login.
                this.viewModel.handleAuthError(null, true);
                return Unit.INSTANCE;
            case 17:
                AppNavViewModel appNavViewModel3 = this.viewModel;
                appNavViewModel3.getClass();
                // Only launches MenuActionTask on the navigation scope; nothing is navigated here.
                BuildersKt.launch(appNavViewModel3.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new MenuActionTask(appNavViewModel3).run(c));
                return Unit.INSTANCE;
            case 18:
                this.viewModel.navigate("voice_settings");
                return Unit.INSTANCE;
            case 19:
                this.viewModel.navigate("lingxi_translate");
                return Unit.INSTANCE;
            case 20:
                this.viewModel.navigate("lingxi_notes");
                return Unit.INSTANCE;
            case 21:
                this.viewModel.navigate("meeting_insight");
                return Unit.INSTANCE;
            case 22:
                // Clears the pending kind switch that NavCallbacks index 4 sets.
                this.viewModel.kindState.setValue(null);
                return Unit.INSTANCE;
            default:
                // Any index not matched above ends here and clears the selected session.
                this.viewModel.sessionState.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
