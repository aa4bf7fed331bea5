/*
 * Top-level Kotlin icon helpers and the option strip, reachable from Java as static methods of
 * IconContent.
 */
@file:JvmName("IconContent")

package icons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The assistant icon. */
fun assistantIcon(): ImageVector = Icons.Outlined.Face

/** The scan icon. */
fun scanIcon(): ImageVector = Icons.Outlined.Search

/** The entries of [items] in a row, the one at [index] in bold and the primary colour. */
@Composable
fun OptionStrip(items: List<*>, index: Int, modifier: Modifier) {
    // Entries sit 12 dp apart in one row, which does not wrap.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Selection is by position: an index of -1 or one past the end marks nothing, and equal
        // entries at other positions stay unmarked.
        items.forEachIndexed { i, item ->
            val selected = i == index
            // Each entry shows its toString(), so a null entry reads "null". The colours come from
            // the current MaterialTheme.
            Text(
                item.toString(),
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
