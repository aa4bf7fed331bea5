/*
 * Shared option blocks for navigation calls, one instance per behavior, created once in the static
 * block and chosen by index inside invoke. Outer blocks receive a NavOptionsBuilder and call
 * popUpTo with a route plus another instance. That instance's PopUpToBuilder block sets inclusive,
 * so the named route is popped too. Several blocks only set launchSingleTop. Indexes 15 and 16
 * take a proceed action instead, and either hand it to VoiceChatHelper's focus handler or run it
 * directly. Each block casts its argument to the type its index expects, so an instance must be
 * used only where that type is supplied.
 */
package app.bluetooth.task;

import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import voicechat.VoiceChatHelper;

public final class RouteOptions extends Lambda implements Function1 {
    public static final RouteOptions defaultOptions;
    public static final RouteOptions deviceConnectOptions;
    public static final RouteOptions deviceConnectPopOptions;
    public static final RouteOptions homeOptions;
    public static final RouteOptions homeRouteOptions;
    public static final RouteOptions loginOptions;
    public static final RouteOptions loginPopOptions;
    public static final RouteOptions loginRouteOptions;
    public static final RouteOptions popUpToHomeOptions;
    public static final RouteOptions popUpToLoginOptions;
    public static final RouteOptions popUpToOptions;
    public static final RouteOptions popUpToSplashOptions;
    public static final RouteOptions proceedOptions;
    public static final RouteOptions proceedPopOptions;
    public static final RouteOptions routeOptions;
    public static final RouteOptions splashOptions;
    public static final RouteOptions splashPopOptions;
    public static final RouteOptions unusedOptions;
    /**
     * Picks the branch of invoke and is fixed per instance by the static block.
     */
    public final int index;

    static {
        // Every instance has arity 1, matching Function1.
        int i = 1;
        // Inner blocks named by outer ones are read only when an outer block runs, after this
        // static block has finished, so the order of these assignments does not matter.
        popUpToOptions = new RouteOptions(i, 0);
        deviceConnectOptions = new RouteOptions(i, 1);
        splashOptions = new RouteOptions(i, 2);
        loginOptions = new RouteOptions(i, 3);
        splashPopOptions = new RouteOptions(i, 4);
        homeOptions = new RouteOptions(i, 5);
        routeOptions = new RouteOptions(i, 6);
        loginPopOptions = new RouteOptions(i, 7);
        loginRouteOptions = new RouteOptions(i, 8);
        unusedOptions = new RouteOptions(i, 9);
        homeRouteOptions = new RouteOptions(i, 10);
        deviceConnectPopOptions = new RouteOptions(i, 11);
        popUpToHomeOptions = new RouteOptions(i, 12);
        popUpToLoginOptions = new RouteOptions(i, 13);
        popUpToSplashOptions = new RouteOptions(i, 14);
        proceedOptions = new RouteOptions(i, 15);
        proceedPopOptions = new RouteOptions(i, 16);
        defaultOptions = new RouteOptions(i, 17);
    }

    public RouteOptions(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                // Inner block shared by deviceConnectOptions and loginPopOptions: the popUpTo
                // target itself is removed too.
                PopUpToBuilder popUpTo = (PopUpToBuilder) obj;
                Intrinsics.checkNotNullParameter(popUpTo, "$this$popUpTo");
                popUpTo.setInclusive(true);
                return Unit.INSTANCE;
            case 1:
                NavOptionsBuilder navigate = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate, "$this$navigate");
                // Pops device_connect and everything above it, then pushes the target unless it is
                // already on top; for example, the stack splash, device_connect, settings,
                // navigated to home, becomes splash, home.
                navigate.popUpTo("device_connect", popUpToOptions);
                navigate.setLaunchSingleTop(true);
                return Unit.INSTANCE;
            case 2:
                PopUpToBuilder popUpTo2 = (PopUpToBuilder) obj;
                Intrinsics.checkNotNullParameter(popUpTo2, "$this$popUpTo");
                popUpTo2.setInclusive(true);
                return Unit.INSTANCE;
            case 3:
                NavOptionsBuilder navigate2 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate2, "$this$navigate");
                // Removes splash and everything above it, so splash cannot be reached with back
                // from the target.
                navigate2.popUpTo("splash", splashOptions);
                return Unit.INSTANCE;
            case 4:
                PopUpToBuilder popUpTo3 = (PopUpToBuilder) obj;
                Intrinsics.checkNotNullParameter(popUpTo3, "$this$popUpTo");
                popUpTo3.setInclusive(true);
                return Unit.INSTANCE;
            case 5:
                NavOptionsBuilder navigate3 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate3, "$this$navigate");
                // Same popping as index 3, but through its own inner block, index 4.
                navigate3.popUpTo("splash", splashPopOptions);
                return Unit.INSTANCE;
            case 6:
                NavOptionsBuilder navigate4 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate4, "$this$navigate");
                // Only launchSingleTop: navigating to the route already on top reuses that entry.
                navigate4.setLaunchSingleTop(true);
                return Unit.INSTANCE;
            case 7:
                NavOptionsBuilder navigate5 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate5, "$this$navigate");
                // pop up to destination 0, inclusive
                // f is set to false and then replaced by builder.a, which is true. So f ends true,
                // and g takes whatever builder.b holds on a fresh N_2.
                navigate5.popUpTo(0, popUpToOptions);
                return Unit.INSTANCE;
            case 8:
                PopUpToBuilder popUpTo4 = (PopUpToBuilder) obj;
                Intrinsics.checkNotNullParameter(popUpTo4, "$this$popUpTo");
                popUpTo4.setInclusive(true);
                return Unit.INSTANCE;
            case 9:
                NavOptionsBuilder navigate6 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate6, "$this$navigate");
                navigate6.popUpTo("login", loginRouteOptions);
                return Unit.INSTANCE;
            case 10:
                PopUpToBuilder popUpTo5 = (PopUpToBuilder) obj;
                Intrinsics.checkNotNullParameter(popUpTo5, "$this$popUpTo");
                popUpTo5.setInclusive(true);
                return Unit.INSTANCE;
            case 11:
                NavOptionsBuilder navigate7 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate7, "$this$navigate");
                // Pops home inclusive, then pushes single-top; the device guard uses this when it
                // moves to device_connect.
                navigate7.popUpTo("home", homeRouteOptions);
                navigate7.setLaunchSingleTop(true);
                return Unit.INSTANCE;
            case 12:
                NavOptionsBuilder navigate8 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate8, "$this$navigate");
                // Indexes 12, 13, 14 and the default set only launchSingleTop, just as index 6
                // does.
                navigate8.setLaunchSingleTop(true);
                return Unit.INSTANCE;
            case 13:
                NavOptionsBuilder navigate9 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate9, "$this$navigate");
                navigate9.setLaunchSingleTop(true);
                return Unit.INSTANCE;
            case 14:
                NavOptionsBuilder navigate10 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate10, "$this$navigate");
                navigate10.setLaunchSingleTop(true);
                return Unit.INSTANCE;
            case 15:
                Function0 proceed = (Function0) obj;
                Intrinsics.checkNotNullParameter(proceed, "proceed");
                Function1 onFocusChanged = VoiceChatHelper.onFocusChanged;
                // Both static fields are copied into locals once, so the null checks and the calls
                // below see the same values.
                Function0 onFocusLost = VoiceChatHelper.onFocusLost;
                // proceed is handed over only when onFocusLost exists and returns true and
                // onFocusChanged exists. In any other case, for example a null onFocusLost,
                // proceed runs at once.
                if (onFocusLost != null && ((Boolean) onFocusLost.invoke()).booleanValue() && onFocusChanged != null) {
                    onFocusChanged.invoke(proceed);
                    // proceed is not called here; when to run it is left to onFocusChanged.
                    return Unit.INSTANCE;
                }
                proceed.invoke();
                return Unit.INSTANCE;
            case 16:
                Function0 proceed2 = (Function0) obj;
                Intrinsics.checkNotNullParameter(proceed2, "proceed");
                Function1 onFocusChanged2 = VoiceChatHelper.onFocusChanged;
                Function0 onFocusLost2 = VoiceChatHelper.onFocusLost;
                // Same check as index 15, with VoiceChatHelper's fields read afresh on every call.
                if (onFocusLost2 != null && ((Boolean) onFocusLost2.invoke()).booleanValue() && onFocusChanged2 != null) {
                    onFocusChanged2.invoke(proceed2);
                    return Unit.INSTANCE;
                }
                proceed2.invoke();
                return Unit.INSTANCE;
            default:
                NavOptionsBuilder navigate11 = (NavOptionsBuilder) obj;
                Intrinsics.checkNotNullParameter(navigate11, "$this$navigate");
                // Index 17, and any index not matched above, only sets launchSingleTop.
                navigate11.setLaunchSingleTop(true);
                return Unit.INSTANCE;
        }
    }
}
