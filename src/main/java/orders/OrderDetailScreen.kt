/*
 * Shows the cashier for one order. The pay button asks MembershipRepository to consume one unit of
 * "membership", then shows a text chosen from the result. The answer lives in remembered state, so
 * it survives recomposition and is gone once the screen leaves composition.
 */
@file:JvmName("OrderDetailScreen")

package orders

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.ui.AppScreen
import app.ui.LinkButton
import com.rv.oraling2.R
import com.rv.oraling2.membership.AiAccessResult
import com.rv.oraling2.membership.MembershipRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** payment_cashier/{orderId}: pays order [orderId] through the billing service and shows its answer; [onDone] returns to membership. */
@Composable
fun orderDetail(orderId: String, onBack: () -> Unit, onDone: () -> Unit) {
    var answer by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Read during composition because stringResource cannot be called from the coroutine that sets
    // the answer.
    val paid = stringResource(R.string.payment_done)
    AppScreen(stringResource(R.string.payment_cashier), onBack) {
        Text(stringResource(R.string.order_id, orderId))
        // The launch runs on Main.immediate, so the answer state is written on the main thread.
        Button(onClick = {
            scope.launch(Dispatchers.Main.immediate) {
                // Allowed shows the local done text; NeedBilling and Failed show the message the
                // service returned.
                answer = when (val result = MembershipRepository.consume("membership", 1)) {
                    is AiAccessResult.Allowed -> paid
                    is AiAccessResult.NeedBilling -> result.message
                    is AiAccessResult.Failed -> result.message
                }
            }
        }) { Text(stringResource(R.string.pay)) }
        // Nothing is shown here until the first payment attempt finishes.
        answer?.let { Text(it) }
        LinkButton(R.string.drawer_membership, onDone)
    }
}
