/*
 * Holds the fallback drawer route, a RouteName built from the string "home".
 */
package navigation;

import graphics.RouteName;

/** Route constants of the drawer tabs. */
public final class Routes {
    /** The route of a tab index outside the drawer's list. */
    public static final RouteName DEFAULT = new RouteName("home");

    private Routes() {
    }
}
