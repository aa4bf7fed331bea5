/*
 * Wraps a Compose PathBuilder behind single-letter JVM names, so Java icon code can issue moves,
 * lines and closes in order and then read b for the nodes.
 */
package L

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

/** The path builder of the Java icon code: compose's PathBuilder under the calls that code makes. [id] is unused. */
@Suppress("UNUSED_PARAMETER")
class X0_2(id: Int) {
    /**
     * Each instance owns a fresh builder, so the paths of separate instances never share nodes.
     */
    private val builder = PathBuilder()

    /** The path nodes built so far. */
    @JvmField val b: List<PathNode> = builder.nodes

    @JvmName("l") fun moveTo(x: Float, y: Float) { builder.moveTo(x, y) }
    @JvmName("r") fun verticalLineToRelative(dy: Float) { builder.verticalLineToRelative(dy) }
    @JvmName("i") fun horizontalLineToRelative(dx: Float) { builder.horizontalLineToRelative(dx) }
    @JvmName("j") fun lineTo(x: Float, y: Float) { builder.lineTo(x, y) }
    @JvmName("e") fun close() { builder.close() }
}
