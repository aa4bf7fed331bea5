/*
 * Draws a filled tonal button holding an 18 dp icon, a 6 dp gap and a text label.
 */
package buttons

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** A tonal button with an icon and a label. */
object AssistantButtons {
    @JvmStatic
    @Composable
    fun show(icon: ImageVector, label: String, modifier: Modifier?, onClick: () -> Unit) {
        // A null modifier falls back to the empty Modifier.
        FilledTonalButton(onClick = onClick, modifier = modifier ?: Modifier) {
            // The icon's content description is null, so accessibility reads only the label.
            Icon(icon, null, Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(label)
        }
    }
}
