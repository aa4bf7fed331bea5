/*
 * Turns a packed colour Long into a SolidColor brush, and toULong keeps its bits unchanged.
 */
package d0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/** A solid-colour brush for the Java icon code, which cannot call SolidColor's constructor (a Color parameter). */
class L_2(color: Long) {
    val brush = SolidColor(Color(color.toULong()))
}
