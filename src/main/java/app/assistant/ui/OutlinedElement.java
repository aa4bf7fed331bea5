/*
 * Immutable data for one outfit shape. drawFigure fills path with fill, then strokes it with
 * outline at strokeWidth only when outline is non-null, so strokeWidth has no effect otherwise.
 */
package app.assistant.ui;

import androidx.compose.ui.graphics.Path;

/** A filled path (packed colour), with an outline (a boxed Color, or null for none) of the given width. */
public final class OutlinedElement extends AvatarElement {
    public final Path path;
    public final long fill;
    public final Object outline;
    public final float strokeWidth;

    public OutlinedElement(Path path, long fill, Object outline, float strokeWidth) {
        this.path = path;
        this.fill = fill;
        this.outline = outline;
        this.strokeWidth = strokeWidth;
    }
}
