package A4;

/** Appends a and b to sb and returns the text. */
public final class a_2 {
    private a_2() {
    }

    public static String l(String a, String b, StringBuilder sb) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
