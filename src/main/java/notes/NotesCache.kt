/*
 * Supplies one shared composable lambda, exposed as a plain Java field, that draws the localized
 * notes button label inside a row.
 */
package notes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rv.oraling2.R

/** The content of the notes button. */
object NotesCache {
    @JvmField val notesIcon: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notes_button)) }
}
