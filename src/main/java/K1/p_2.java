/*
 * A no-argument navigation callback whose variant chooses the action: six variants navigate to a
 * fixed route, and every other value pops the back stack. It keeps the NavHostController it was
 * built with and always returns Unit.
 */
package K1;

import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The navigation callbacks the route contents hand to their screens, one per variant: the back
 * actions pop the back stack, the others open the route the screen links to.
 */
public final class p_2 extends Lambda implements Function0 {
    public final NavHostController navController;
    public final int variant;

    public p_2(NavHostController navController, int variant) {
        // Arity 0 matches Function0's invoke().
        super(0);
        this.navController = navController;
        this.variant = variant;
    }

    @Override
    public Object invoke() {
        String route;
        // The forward cases only pick the route and share the single navigate below; for example,
        // variant 18 navigates to points_rules.
        switch (this.variant) {
            case 10: // membership: plans
                route = "membership_plans";
                break;
            case 11: // membership: renewal management
                route = "renewal_management";
                break;
            case 12: // membership: points
                route = "points";
                break;
            case 15: // cashier: back to the membership overview
                route = "membership";
                break;
            case 18: // points: the rules
                route = "points_rules";
                break;
            case 23: // proactive notifications: the todo list they remind of
                route = "tasks";
                break;
            default: // every other variant is a screen's back action
                // The pop's boolean result is ignored, and returning here keeps navigate from
                // running when no route was chosen.
                this.navController.popBackStack();
                return Unit.INSTANCE;
        }
        this.navController.navigate(route);
        return Unit.INSTANCE;
    }
}
