package k2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.ui.graphics.vector.ImageVector

/** The outlined "add" icon of the outlined button. */
object f_2 {
    @JvmStatic fun s(): ImageVector = Icons.Outlined.Add
}
