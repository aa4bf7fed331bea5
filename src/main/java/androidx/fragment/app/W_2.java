package androidx.fragment.app;

/** Small helpers of this app's code. */
public final class W_2 {
    private W_2() {
    }

    /** (o.hashCode() + a) * b, the step of a data class hashCode. */
    public static int j(Object o, int a, int b) {
        return (o.hashCode() + a) * b;
    }

    /** Reached only for a value of a class that is never created; nothing to do. */
    public static void B(Object o) {
    }
}
