/*
 * Holds a nav controller and runs one navigation step when invoked. Variants 0 to 3 all pop the
 * back stack, and any other variant navigates to the membership route.
 */
package app.bluetooth.task;

import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PopBackStackAction extends Lambda implements Function0 {
    public final int variant;
    public final NavHostController $navController;

    public PopBackStackAction(NavHostController navController, int variant) {
        super(0);
        this.variant = variant;
        this.$navController = navController;
    }

    @Override
    public final Object invoke() {
        NavHostController navController = this.$navController;
        switch (this.variant) {
            case 0:
                // popBackStack's boolean result is ignored, so with nothing to pop the call simply
                // returns.
                navController.popBackStack();
                break;
            case 1:
                navController.popBackStack();
                break;
            case 2:
                navController.popBackStack();
                break;
            case 3:
                navController.popBackStack();
                break;
            default:
                navController.navigate("membership");
                break;
        }
        return Unit.INSTANCE;
    }
}
