/*
 * Holds the two record-button labels as composable lambdas created once, so callers pass the same
 * instances on every composition; Java callers reach them through the static fields.
 */
package tasks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rv.oraling2.R

/** The contents of the record buttons. */
object TaskCache {
    @JvmField val stopContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.record_stop)) }
    @JvmField val startContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.record_start)) }
}
