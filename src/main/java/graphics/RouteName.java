/*
 * Wraps a route string; toString returns it unchanged, so it prints as the route itself.
 */
package graphics;

/** A route held as a value, for the tab that has no fixed route string. */
public final class RouteName {
    public final String route;

    public RouteName(String route) {
        this.route = route;
    }

    @Override
    public String toString() {
        return this.route;
    }
}
