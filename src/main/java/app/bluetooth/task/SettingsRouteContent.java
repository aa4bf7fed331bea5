/*
 * Supplies the composable content for two settings routes: variant 0 shows the about screen and
 * every other variant shows the profile screen. Both pass a K1.p_2 callback on the nav controller
 * plus callbacks built on the app navigation view model.
 */
package app.bluetooth.task;

import androidx.compose.runtime.Composer;
import androidx.compose.animation.AnimatedContentScope;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;


import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import screens.ProfileScreen;
import screens.SettingsScreens;

public final class SettingsRouteContent extends Lambda implements Function4 {
    public final NavHostController $navController;
    public final AppNavViewModel $viewModel;
    /**
     * Only 0 is tested, so any other value, including ones meant for a future route, selects the
     * profile branch.
     */
    public final int variant;

    public SettingsRouteContent(NavHostController navController, AppNavViewModel appNavViewModel, int variant) {
        super(4);
        this.variant = variant;
        this.$navController = navController;
        this.$viewModel = appNavViewModel;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        NavHostController navController = this.$navController;
        AppNavViewModel appNavViewModel = this.$viewModel;
        switch (this.variant) {
            case 0: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Both null checks run before the screen is composed, as in the other route
                // classes.
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // K1.p_2 code 27 and NavigationActions codes 14 and 15 don't repeat anywhere in
                // these route classes. A new route would need values not yet taken.
                SettingsScreens.aboutScreen(new K1.p_2(navController, 27), new NavigationActions(appNavViewModel, 14), new NavigationActions(appNavViewModel, 15), composer, 0);
                break;
            }
            default: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // Code 28 and NavigationActions code 16 continue the sequences from the about
                // route. NavCallbacks code 5 differs from the code 3 used in the agent picker
                // route.
                ProfileScreen.profile(new K1.p_2(navController, 28), new NavCallbacks(appNavViewModel, 5), new NavigationActions(appNavViewModel, 16), composer, 0);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
