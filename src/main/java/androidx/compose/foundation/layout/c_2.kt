/*
 * Java-callable size and width modifiers that take plain floats as dp; for example, m(modifier,
 * 24f) makes a 24.dp square.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Modifier.size / Modifier.width in dp for Java callers, which cannot call their mangled names. */
object c_2 {
    @JvmStatic @JvmName("m") fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

    /**
     * Only the width is fixed; the height is still measured.
     */
    @JvmStatic @JvmName("p") fun width(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)
}
