package app.bluetooth.task;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import screens.ProfileScreen;
import screens.SettingsScreens;

/**
 * Variant 0 draws the account screen, and every other value draws the profile screen. Both
 * variants capture the same controller and view model.
 */
public final class SettingsRouteContent extends Lambda implements Function4 {
    public final K1.C_2 $navController;
    public final AppNavViewModel $viewModel;
    public final int variant;

    public SettingsRouteContent(K1.C_2 navController, AppNavViewModel appNavViewModel, int variant) {
        super(4);
        this.variant = variant;
        this.$navController = navController;
        this.$viewModel = appNavViewModel;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        K1.C_2 navController = this.$navController;
        AppNavViewModel appNavViewModel = this.$viewModel;
        switch (this.variant) {
            case 0: {
                r.h_2 navScope = (r.h_2) scopeArg;
                K1.k_2 backStackEntry = (K1.k_2) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // The callbacks are built afresh on every call, so each composition passes new
                // instances bound to the same controller and view model.
                SettingsScreens.accountScreen(new K1.p_2(navController, 27), new ComposableScope(appNavViewModel, 14), new ComposableScope(appNavViewModel, 15), composer, 0);
                break;
            }
            default: {
                r.h_2 navScope = (r.h_2) scopeArg;
                K1.k_2 backStackEntry = (K1.k_2) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                ProfileScreen.profile(new K1.p_2(navController, 28), new RecordingUiState(appNavViewModel, 5), new ComposableScope(appNavViewModel, 16), composer, 0);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
