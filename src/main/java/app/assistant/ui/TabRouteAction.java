/*
 * Turns a tab position into a navigation call: the index captured at construction picks a route
 * string, which is handed to the onNavigate callback each time invoke runs. As a zero-argument
 * Kotlin function object it can be passed wherever a Function0 is expected, and invoke always
 * returns Unit.
 */
package app.assistant.ui;

import graphics.RouteName;

import navigation.Routes;

public final class TabRouteAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    /**
     * Receives the route as a plain Object: a String for indices 0 to 9, otherwise Routes.DEFAULT.
     */
    public final kotlin.jvm.functions.Function1 onNavigate;
    /**
     * Fixed at construction, so a given instance always takes the same branch in invoke.
     */
    public final int index;

    public TabRouteAction(int index, kotlin.jvm.functions.Function1 onNavigate) {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
        this.index = index;
        this.onNavigate = onNavigate;
    }

    /**
     * Indices 0 through 9 each map to one fixed route string; for example index 4 sends "tasks"
     * and index 9 sends "device_connect".
     */
    @Override
    public final Object invoke() {
        String serialName;
        switch (index) {
            case 0 -> {
                serialName = "lingce_history";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 1 -> {
                serialName = "membership";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 2 -> {
                serialName = "points";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 3 -> {
                serialName = "meetings";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 4 -> {
                serialName = "tasks";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 5 -> {
                serialName = "translate";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 6 -> {
                serialName = "agents";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 7 -> {
                serialName = "devices";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 8 -> {
                serialName = "profile";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            case 9 -> {
                serialName = "device_connect";
                onNavigate.invoke(serialName);
                return kotlin.Unit.INSTANCE;
            }
            default -> {
                // Any other index navigates with the default route object.
                RouteName route = Routes.DEFAULT;
                // Unlike every other case, the argument here is a RouteName rather than a String,
                // so the callback must accept both kinds of value.
                onNavigate.invoke(route);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
