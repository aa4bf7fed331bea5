/*
 * Lets Java screens draw the shared AppScreen frame through a static method named d.
 */
package s4

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppScreen

/** The screen frame that the Java screens call. */
object d_2 {
    /** A screen with [title], a back button running [onBack], and [content] (a composable lambda of no arguments). */
    @JvmStatic
    @JvmName("d")
    @Composable
    @Suppress("UNCHECKED_CAST")
    fun screen(title: String, onBack: () -> Unit, modifier: Modifier? = null, content: Any) {
        val body = content as @Composable () -> Unit
        // A null modifier stands for the plain Modifier, since Java callers pass an argument
        // instead of relying on the default.
        AppScreen(title, onBack, modifier ?: Modifier, scroll = false) { body() }
    }
}
