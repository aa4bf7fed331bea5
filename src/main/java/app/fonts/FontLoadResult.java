/*
 * Holds either a loaded typeface with result 0, or a null typeface with the caller's failure code.
 */
package app.fonts;

import android.graphics.Typeface;

/** A loaded typeface, or the code of why none was loaded (0 when loaded). */
public final class FontLoadResult {
    public final Typeface typeface;
    public final int result;

    public FontLoadResult(Typeface typeface) {
        this.typeface = typeface;
        this.result = 0;
    }

    public FontLoadResult(int result) {
        this.typeface = null;
        this.result = result;
    }
}
