/*
 * A one-argument navigation callback: invoking it with an order id opens the cashier route built
 * from that id and returns Unit. For example, "42" navigates to payment_cashier/42.
 */
package K1;

import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Function1 navigation callbacks. Variant 2: an order was created for the chosen plan, so the
 * cashier opens for its id.
 */
public final class o_2 extends Lambda implements Function1 {
    public final NavHostController navController;
    public final int variant;

    public o_2(NavHostController navController, int variant) {
        super(1);
        this.navController = navController;
        this.variant = variant;
    }

    @Override
    public Object invoke(Object orderId) {
        // The argument is cast to String, so any other type throws ClassCastException before
        // navigation happens.
        this.navController.navigate("payment_cashier/".concat((String) orderId));
        return Unit.INSTANCE;
    }
}
