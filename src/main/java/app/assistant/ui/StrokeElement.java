/*
 * Holds one path with a packed color long and a stroke width as an AvatarElement; all three fields
 * are set once in the constructor.
 */
package app.assistant.ui;

public final class StrokeElement extends AvatarElement {

    public final androidx.compose.ui.graphics.Path path;
    public final long color;
    public final float strokeWidth;

    public StrokeElement(androidx.compose.ui.graphics.Path pathData, long color, float strokeWidth) {
        this.path = pathData;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }
}
