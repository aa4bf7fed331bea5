/*
 * Shared Compose building blocks. AppScreen frames each screen with a title row and a padded
 * column that optionally scrolls. LinkButton and SwitchRow take string resource ids and resolve
 * them with stringResource.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.rv.oraling2.R

/** The frame of every screen: a title row with an optional back button above a scrolling column. */
@Composable
fun AppScreen(title: String, onBack: (() -> Unit)?, modifier: Modifier = Modifier, scroll: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    Surface(modifier.fillMaxSize()) {
        Column {
            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Without onBack, no back button is shown and the title sits at the start of the
                // row.
                if (onBack != null) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(R.string.back))
                    }
                }
                Text(title, style = MaterialTheme.typography.titleLarge)
            }
            // With scroll false, the column keeps a bounded height, which content that scrolls by
            // itself, such as a lazy list, needs. The padding comes after verticalScroll, so it
            // scrolls along with the content.
            Column(
                (if (scroll) Modifier.fillMaxSize().verticalScroll(rememberScrollState()) else Modifier.fillMaxSize()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = content,
            )
        }
    }
}

/** A text button that opens another screen. */
@Composable
fun LinkButton(label: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(stringResource(label)) }
}

/** A labelled switch row: the whole row, with its label, is one switch. */
@Composable
fun SwitchRow(label: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row toggles and is announced as a single switch.
    Row(Modifier.toggleable(checked, role = Role.Switch, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 lets the label take the free width and pushes the switch to the end.
        Text(stringResource(label), Modifier.weight(1f))
        // A null handler leaves the switch display-only, so taps reach the row's toggleable.
        Switch(checked = checked, onCheckedChange = null)
    }
}
