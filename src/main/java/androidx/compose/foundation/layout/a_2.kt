/*
 * Java-callable padding that converts four float sides to dp. For example, 16f, 0f, 16f, 8f pads
 * start and end by 16.dp and bottom by 8.dp.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Modifier.padding(start, top, end, bottom) in dp for Java callers; [defaults] marks the sides left at 0. */
object a_2 {
    /**
     * Every side is applied as passed, whatever defaults holds.
     */
    @JvmStatic
    @JvmName("k")
    @Suppress("UNUSED_PARAMETER")
    fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
}
