/*
 * Lays out one list row for an icon set: an optional 24 dp image, the label stretched across the
 * free width, then two text buttons whose clicks call the caller's primary and secondary lambdas.
 */
@file:JvmName("IconSetContent")

package assets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rv.oraling2.R

/** A row: an optional icon, the text, and two actions (open and remove). */
@Composable
fun IconSetRow(text: String, iconId: Int?, primary: () -> Unit, secondary: () -> Unit, modifier: Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // With a null iconId no image is drawn and the text starts at the row's edge.
        if (iconId != null) Image(painterResource(iconId), null, Modifier.size(24.dp))
        Text(text, Modifier.weight(1f))
        TextButton(onClick = primary) { Text(stringResource(R.string.open)) }
        TextButton(onClick = secondary) { Text(stringResource(R.string.delete)) }
    }
}
