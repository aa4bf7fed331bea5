package app.bluetooth.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Variants 0 to 3 make the same call. Any other value passes the route "membership" instead.
 */
public final class PopBackStackAction extends Lambda implements Function0 {
    public final int variant;
    public final K1.C_2 $navController;

    public PopBackStackAction(K1.C_2 navController, int variant) {
        super(0);
        this.variant = variant;
        this.$navController = navController;
    }

    @Override
    public final Object invoke() {
        K1.C_2 navController = this.$navController;
        switch (this.variant) {
            case 0:
                navController.l();
                break;
            case 1:
                navController.l();
                break;
            case 2:
                navController.l();
                break;
            case 3:
                navController.l();
                break;
            default:
                K1.C_2.k(navController, "membership", null, 6);
                break;
        }
        return Unit.INSTANCE;
    }
}
