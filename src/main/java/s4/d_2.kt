package s4

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.ui.AppScreen

/** Shared UI helpers that the Java screens call: text sizes, the menu icon and the screen frame. */
object d_2 {
    /** [value] sp. */
    @JvmStatic @JvmName("N") fun sp(value: Int): TextUnit = value.sp

    /** The outlined menu icon (the home screen's drawer button). */
    @JvmStatic @JvmName("F") fun menuIcon(): ImageVector = Icons.Outlined.Menu

    /** A screen with [title], a back button running [onBack], and [content] (a composable lambda of no arguments). */
    @JvmStatic
    @JvmName("d")
    @Composable
    @Suppress("UNCHECKED_CAST")
    fun screen(title: String, onBack: () -> Unit, modifier: Modifier? = null, content: Any) {
        val body = content as @Composable () -> Unit
        AppScreen(title, onBack, modifier ?: Modifier, scroll = false) { body() }
    }
}
