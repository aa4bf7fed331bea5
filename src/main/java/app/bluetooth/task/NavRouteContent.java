/*
 * Supplies the composable content for fourteen navigation routes that need only the nav
 * controller. routeIndex chooses the screen: cases 0 to 12 are listed, and any other value falls
 * through to the default branch. Each branch null-checks its scope and back stack entry, builds
 * callbacks by pairing the controller with an integer code, and calls one screen composable.
 * Routes 4 and 12 first read a string argument from the back stack entry. Nothing is stored beyond
 * the two final fields, so one instance can serve every composition of its route.
 */
package app.bluetooth.task;

import android.net.Uri;
import android.os.BaseBundle;

import androidx.compose.runtime.Composer;
import androidx.compose.animation.AnimatedContentScope;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;


import chat.ChatScreen;

import errors.ErrorScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import main.MainRoutes;

import orders.OrderDetailScreen;
import orders.RouteGroup;

import screens.DeepLinkScreen;
import screens.SettingsScreens;

import start.AnimatedNavHost;

// Content of the composable navigation routes; routeIndex selects the screen.
public final class NavRouteContent extends Lambda implements Function4 {
    /**
     * Values 0 to 12 pick a named case. Any other value, negatives included, shows the default
     * screen.
     */
    public final int routeIndex;
    /**
     * Every callback this instance creates captures this same controller, so all of them share one
     * navigation host.
     */
    public final NavHostController navController;

    public NavRouteContent(NavHostController navController, int routeIndex) {
        super(4);
        this.routeIndex = routeIndex;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        switch (this.routeIndex) {
            case 0: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // These checks throw before anything is composed if the scope or entry handed in
                // is null.
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // This call passes null as its second argument and 48 as its flags, a pairing
                // route 1 shares. Most routes here pass 0, so the two must be moved together.
                MainRoutes.lingxiTranslateScreen(new K1.p_2(this.navController, 3), null, composer, 48);
                return Unit.INSTANCE;
            }
            case 1: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // Code 4 follows route 0's code 3. Across these route classes, no integer paired
                // with the controller in a K1.p_2 is used twice.
                AnimatedNavHost.lingxiNotesScreen(new K1.p_2(this.navController, 4), null, composer, 48);
                return Unit.INSTANCE;
            }
            case 2: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // The menu screen gets four callbacks on codes 9 to 12, one per parameter, so
                // their order must match the screen's parameter order.
                RouteGroup.menuScreen(new K1.p_2(this.navController, 9), new K1.p_2(this.navController, 10), new K1.p_2(this.navController, 11), new K1.p_2(this.navController, 12), composer, 0);
                return Unit.INSTANCE;
            }
            case 3: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // This route mixes a K1.p_2 callback with a K1.o_2 one, both built on the same
                // controller. K1.o_2's code 2 is a separate numbering from the K1.p_2 codes.
                RouteGroup.selectionScreen(new K1.p_2(this.navController, 13), new K1.o_2(this.navController, 2), composer, 0);
                return Unit.INSTANCE;
            }
            case 4: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "entry");
                BaseBundle bundleArguments = backStackEntry.getArguments();
                // A missing bundle and a missing orderId key both become an empty string, so
                // OrderDetailScreen never receives null.
                String orderId = bundleArguments != null ? bundleArguments.getString("orderId") : null;
                if (orderId == null) {
                    orderId = "";
                }
                // Codes 14 and 15 follow on from the selection route's 13.
                OrderDetailScreen.orderDetail(orderId, new K1.p_2(this.navController, 14), new K1.p_2(this.navController, 15), composer, 0);
                return Unit.INSTANCE;
            }
            case 5: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // Routes 5, 6 and 7 take the next codes in turn: 16 here, 17 and 18 for the
                // confirm screen, and 19 for the detail screen.
                RouteGroup.infoScreen(new K1.p_2(this.navController, 16), composer, 0);
                return Unit.INSTANCE;
            }
            case 6: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                RouteGroup.confirmScreen(new K1.p_2(this.navController, 17), new K1.p_2(this.navController, 18), composer, 0);
                return Unit.INSTANCE;
            }
            case 7: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                RouteGroup.detailScreen(new K1.p_2(this.navController, 19), composer, 0);
                return Unit.INSTANCE;
            }
            case 8: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // Codes 22 and 23 skip 21, which the profile route in ConversationRouteContent
                // uses.
                ChatScreen.notificationsScreen(new K1.p_2(this.navController, 22), new K1.p_2(this.navController, 23), composer, 0);
                return Unit.INSTANCE;
            }
            case 9: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // The wakeup, service-terms and privacy-terms routes each get a single callback,
                // on codes 24, 25 and 26.
                ChatScreen.wakeupSettingsScreen(new K1.p_2(this.navController, 24), composer, 0);
                return Unit.INSTANCE;
            }
            case 10: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                SettingsScreens.serviceTermsScreen(new K1.p_2(this.navController, 25), composer, 0);
                return Unit.INSTANCE;
            }
            case 11: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                SettingsScreens.privacyTermsScreen(new K1.p_2(this.navController, 26), composer, 0);
                return Unit.INSTANCE;
            }
            case 12: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "backStackEntry");
                BaseBundle bundleArguments2 = backStackEntry.getArguments();
                // A missing bundle or key becomes an empty string before decoding, so Uri.decode
                // is never given null.
                String str = bundleArguments2 != null ? bundleArguments2.getString("uri") : null;
                // the route argument carries an encoded uri
                Uri uri = Uri.parse(Uri.decode(str == null ? "" : str));
                // Asserts the parsed Uri is non-null before it reaches the crop screen.
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                // Code 29 skips 27 and 28, which SettingsRouteContent uses. Flags 8 differ from
                // the 0 that most routes here pass.
                DeepLinkScreen.cropImageScreen(uri, new K1.p_2(this.navController, 29), composer, 8);
                return Unit.INSTANCE;
            }
            default: {
                AnimatedContentScope navScope = (AnimatedContentScope) scopeArg;
                NavBackStackEntry backStackEntry = (NavBackStackEntry) entryArg;
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Intrinsics.checkNotNullParameter(navScope, "$this$composable");
                Intrinsics.checkNotNullParameter(backStackEntry, "it");
                // The fallback builds PopBackStackAction variant 2 instead of a K1.p_2 callback,
                // and that variant pops the back stack.
                ErrorScreen.meetingInsightScreen(new PopBackStackAction(this.navController, 2), composer, 0);
                return Unit.INSTANCE;
            }
        }
    }
}
