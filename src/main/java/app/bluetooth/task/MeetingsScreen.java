/*
 * Composable content of the meetings route, as a four-argument lambda that the navigation host
 * calls. invoke ignores the scope, the back-stack entry and the changed mask. It draws
 * RouteScreens.MeetingsList with the session store and three callback objects built from the nav
 * controller and the nav view model. The composer is passed through with a changed mask of 0.
 */
package app.bluetooth.task;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import K1.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import minutes.SessionStore;

import screens.RouteScreens;

/** Route content of "meetings": the meeting list, recording, a record's detail and the insight screen. */
public final class MeetingsScreen extends Lambda implements Function4 {
    public final SessionStore minutesVm;
    public final NavHostController navController;
    public final AppNavViewModel navViewModel;
    public final int variant;

    public MeetingsScreen(SessionStore minutesVm, NavHostController navController, AppNavViewModel navViewModel, int variant) {
        // Arity 4 matches Function4, so the Lambda base reports the right arity.
        super(4);
        this.minutesVm = minutesVm;
        this.navController = navController;
        this.navViewModel = navViewModel;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object scope, Object entry, Object composer, Object changed) {
        RouteScreens.MeetingsList(this.minutesVm, new p_2(this.navController, 35), new NavCallbacks(this.navViewModel, 6),
                new NavigationActions(this.navViewModel, 21), (Composer) composer, 0);
        return Unit.INSTANCE;
    }
}
