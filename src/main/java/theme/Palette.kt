/*
 * Defines the app's colours once and stores each one as the raw bits of its Compose Color, so Java
 * code can pass it as a plain long.
 */
package theme

import androidx.compose.ui.graphics.Color

/** The app's colours, packed as the Compose Color values that the Java composables pass on. */
object Palette {
    @JvmField val outlineTint: Long = pack(Color(0xFF334155))
    @JvmField val iconTint: Long = pack(Color(0xFF475569))
    @JvmField val textTint: Long = pack(Color(0xFF2563EB))

    /**
     * Color.value is unsigned; toLong keeps the same 64 bits.
     */
    private fun pack(color: Color): Long = color.value.toLong()
}
