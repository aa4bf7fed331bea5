/*
 * Draws the assistant avatar on a 160 dp Canvas from an AvatarFigure. AvatarView fits the figure's
 * fixed coordinate space into the canvas. drawFigure paints the parts back to front, casting the
 * figure's raw lists to paths, offsets and colour pairs and unpacking its packed colours and eye
 * size.
 */
package app.assistant.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.rv.oraling2.R

/** The assistant's avatar: the dark figure for LINGCE, the light one for LINGXI. */
@Composable
fun AvatarView(dark: Boolean, modifier: Modifier = Modifier) {
    // Keyed on dark, so the figure is rebuilt only when the style changes.
    val figure = remember(dark) { AvatarFigure(dark) }
    // Read here because the semantics block is not composable and cannot call stringResource.
    val description = stringResource(R.string.avatar)
    Canvas(modifier.size(160.dp).semantics { contentDescription = description }) {
        // The figure spans about 420 units from y 110 to 530 around its centre line.
        scale(size.minDimension / 440f, Offset.Zero) {
            // Shifting x by 220 minus centerX puts the centre line in the middle of the box, and
            // -100 moves y 110..530 to 10..430. That range fits inside the 440 units that scale
            // maps onto the canvas's smaller side.
            translate(220f - figure.centerX, -100f) { drawFigure(figure) }
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun DrawScope.drawFigure(f: AvatarFigure) {
    // The optional body paints first, so the head, face and hair cover it.
    f.bodyPath?.let { drawPath(it, f.accentBrush) }
    drawPath(f.headPath, f.accentBrush)
    drawPath(f.neckPath, f.skinBrush)
    drawPath(f.facePath, f.skinBrush)
    (f.hairPaths as List<Path>).forEach { drawPath(it, f.hairBrush) }
    (f.bangPath as List<Path>).forEach { drawPath(it, f.hairBrush) }
    // eyeSize packs the eye's width and height as two floats
    val eye = Size(Float.fromBits((f.eyeSize shr 32).toInt()) / 2, Float.fromBits(f.eyeSize.toInt()) / 2)
    (f.eyeCenters as List<Offset>).forEach { drawOval(Color.White, it - Offset(eye.width / 2, eye.height / 2), eye) }
    (f.pupilCenters as List<Offset>).forEach { drawCircle(Color(0xFF1A202C), 6f, it) }
    (f.browPaths as List<Path>).forEach { drawPath(it, Color(0xFF334155), style = Stroke(3f)) }
    drawPath(f.nosePath, Color(f.shadeColor.toULong()), style = Stroke(2f))
    (f.facialDetails as List<Pair<Path, Color>>).forEach { drawPath(it.first, it.second, style = Stroke(2f)) }
    (f.collarStrokes as List<Pair<Path, Color>>).forEach { drawPath(it.first, it.second, style = Stroke(3f)) }
    // Outfit elements paint last, over the face and collar.
    f.outlineElements.forEach {
        when (it) {
            is OutlinedElement -> {
                // The fill goes down before the outline stroke; subclasses other than these two
                // draw nothing.
                drawPath(it.path, Color(it.fill.toULong()))
                (it.outline as Color?)?.let { c -> drawPath(it.path, c, style = Stroke(it.strokeWidth)) }
            }
            is StrokeElement -> drawPath(it.path, Color(it.color.toULong()), style = Stroke(it.strokeWidth))
        }
    }
}
