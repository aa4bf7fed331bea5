/*
 * Wraps ImageVector.Builder. The constructor converts sizes to dp and picks the tint, addPath adds
 * filled paths, and build returns the finished vector.
 */
package h0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import d0.L_2

/**
 * ImageVector.Builder for the Java icon code, which cannot call its constructor (a Color
 * parameter). [defaults] bits 5 and 6 leave the tint unspecified and the blend mode at its default.
 */
@Suppress("UNUSED_PARAMETER")
class e_2(
    name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float,
    tint: Long, blendMode: Int, autoMirror: Boolean, defaults: Int,
) {
    /**
     * Only the 32 bit of defaults is read. A value of 96 has it and gives Color.Unspecified;
     * otherwise the packed tint Long becomes a Color as in L_2.
     */
    private val builder = ImageVector.Builder(
        name, defaultWidth.dp, defaultHeight.dp, viewportWidth, viewportHeight,
        tintColor = if (defaults and 32 != 0) Color.Unspecified else Color(tint.toULong()), autoMirror = autoMirror,
    )

    @JvmName("b") fun build(): ImageVector = builder.build()

    companion object {
        /** Adds a path of [nodes] filled with [fill]. */
        @JvmStatic
        @JvmName("a")
        fun addPath(builder: e_2, nodes: List<PathNode>, fill: L_2) {
            // Every path uses the nonzero fill rule, an empty name and no stroke.
            builder.builder.addPath(nodes, PathFillType.NonZero, "", fill.brush)
        }
    }
}
