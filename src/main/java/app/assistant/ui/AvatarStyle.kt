/*
 * Colour constants for the avatar, kept as packed Longs, with static converters that let Java
 * figure code pass paths, colours, offsets and gradients to Compose as plain or boxed values. Each
 * style has top and bottom stops for vertical gradients, and the light hair adds a middle stop.
 */
package app.assistant.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathParser

/** The avatar's colours (packed Compose colours), and the helpers AvatarFigure builds its shapes with. */
object AvatarStyle {
    /**
     * The top colour of each pair is listed first, matching the order in which gradient() places
     * stops from top to bottom.
     */
    @JvmField val darkSkinTop = pack(0xFFE8B796)
    @JvmField val darkSkinBottom = pack(0xFFD69C7A)
    @JvmField val lightSkinTop = pack(0xFFFCE3D2)
    @JvmField val lightSkinBottom = pack(0xFFF5C9AE)
    @JvmField val darkAccentTop = pack(0xFF1E3A8A)
    @JvmField val darkAccentBottom = pack(0xFF172554)
    @JvmField val lightAccentTop = pack(0xFF60A5FA)
    @JvmField val lightAccentBottom = pack(0xFF3B82F6)
    @JvmField val darkHairTop = pack(0xFF1F2937)
    @JvmField val darkHairBottom = pack(0xFF111827)
    @JvmField val lightHairTop = pack(0xFF6B4423)
    @JvmField val lightHairMiddle = pack(0xFF4A2F18)
    @JvmField val lightHairBottom = pack(0xFF3B2412)
    @JvmField val darkHighlight = pack(0x99FFFFFF)
    @JvmField val darkShade = pack(0x59000000)
    @JvmField val lightHighlight = pack(0x80FFFFFF)
    @JvmField val lightShade = pack(0x73000000)

    /**
     * The stored Long is Color.value, Compose's internal packing, not the ARGB literal. color()
     * reverses it through Color(ULong), so packed values must come from here.
     */
    private fun pack(argb: Long): Long = Color(argb).value.toLong()

    /** The path of SVG path data [d]. */
    @JvmStatic fun parsePath(d: String): Path = PathParser().parsePathString(d).toPath()

    /** The packed colour [value] as a (boxed) Color. */
    @JvmStatic fun color(value: Long): Any = Color(value.toULong())

    /** The point (x, y) as a (boxed) Offset. */
    @JvmStatic fun offset(x: Float, y: Float): Any = Offset(x, y)

    /** A top-to-bottom gradient over [colors] (boxed Colors). */
    @JvmStatic fun gradient(colors: List<*>): Brush = Brush.verticalGradient(colors.map { it as Color })
}
