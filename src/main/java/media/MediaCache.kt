/*
 * Holds the play, pause and stop button contents as composable RowScope lambdas in fields, so Java
 * can pass them straight to a button. Each shows a localized word, not an image.
 */
package media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rv.oraling2.R

/** The contents of the playback buttons. */
object MediaCache {
    @JvmField val playIcon: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.play)) }
    @JvmField val pauseIcon: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.pause)) }
    @JvmField val stopIcon: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.stop)) }
}
