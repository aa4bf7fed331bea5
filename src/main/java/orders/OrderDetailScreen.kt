@file:JvmName("OrderDetailScreen")

package orders

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.AppScreen
import com.rv.oraling2.R

/** payment_cashier/{orderId}: pays order [orderId]; [onDone] goes back to the membership overview. */
@Composable
fun orderDetail(orderId: String, onBack: () -> Unit, onDone: () -> Unit) {
    AppScreen(stringResource(R.string.payment_cashier), onBack) {
        Text(stringResource(R.string.order_id, orderId))
    }
}
