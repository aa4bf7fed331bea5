/*
 * Draws the membership screens as plain link lists: the menu leads to plans, renewal and points,
 * plans lead to the cashier, and points lead to the rules. Each screen only forwards taps to its
 * callbacks, and the caller's navigation graph decides where they go.
 */
@file:JvmName("RouteGroup")

package orders

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.AppScreen
import app.ui.LinkButton
import com.rv.oraling2.R

/** membership: the membership state and its entries (plans, renewal, points). */
@Composable
fun menuScreen(onBack: () -> Unit, onPlans: () -> Unit, onRenewal: () -> Unit, onPoints: () -> Unit) {
    // The status line is a fixed text for no membership; no membership state is read here.
    AppScreen(stringResource(R.string.drawer_membership), onBack) {
        Text(stringResource(R.string.membership_none))
        LinkButton(R.string.membership_plans, onPlans)
        LinkButton(R.string.renewal_management, onRenewal)
        LinkButton(R.string.drawer_points, onPoints)
    }
}

/** membership_plans: the plans; choosing one orders it and opens the cashier ([onOrder] with the order id). */
@Composable
fun selectionScreen(onBack: () -> Unit, onOrder: (String) -> Unit) {
    AppScreen(stringResource(R.string.membership_plans), onBack) {
        // The only plan passes the fixed id "monthly", which becomes the cashier's order id.
        LinkButton(R.string.plan_monthly) { onOrder("monthly") }
    }
}

/** renewal_management: the automatic renewal of the membership. */
@Composable
fun infoScreen(onBack: () -> Unit) {
    AppScreen(stringResource(R.string.renewal_management), onBack) { Text(stringResource(R.string.renewal_none)) }
}

/** points: the points balance and the rules. */
@Composable
fun confirmScreen(onBack: () -> Unit, onRules: () -> Unit) {
    AppScreen(stringResource(R.string.drawer_points), onBack) {
        LinkButton(R.string.points_rules, onRules)
    }
}

/** points_rules. */
@Composable
fun detailScreen(onBack: () -> Unit) {
    AppScreen(stringResource(R.string.points_rules), onBack) { Text(stringResource(R.string.points_rules_text)) }
}
