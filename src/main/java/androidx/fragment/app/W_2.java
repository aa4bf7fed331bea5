/*
 * Static helpers: j folds one value into a running hash, and B does nothing.
 */
package androidx.fragment.app;

/** Small helpers of this app's code. */
public final class W_2 {
    private W_2() {
    }

    /** (value.hashCode() + hash) * multiplier, the step of a data class hashCode. */
    public static int j(Object value, int hash, int multiplier) {
        // Int arithmetic wraps on overflow. For example, hashCode 5, hash 0 and multiplier 31 give
        // 155, and a null value throws NullPointerException.
        return (value.hashCode() + hash) * multiplier;
    }

    /** Reached only for a value of a class that is never created; nothing to do. */
    public static void B(Object o) {
    }
}
