/*
 * Helper that appends into a caller's builder without clearing it, so repeated calls keep all
 * earlier text.
 */
package A4;

/** Appends value and then suffix to sb and returns the text. */
public final class a_2 {
    private a_2() {
    }

    public static String l(String value, String suffix, StringBuilder sb) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
