/*
 * Static Java entry points into two Compose runtime functions: V passes a restart's changed bits
 * through updateChangedFlags, and M creates snapshot state.
 */
package L;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

/** Compose runtime helpers for the Java code: the restart flags and mutable state. */
public final class s_2 {
    private s_2() {
    }

    /** The changed flags a restart passes on. */
    public static int V(int changed) {
        return RecomposeScopeImplKt.updateChangedFlags(changed);
    }

    /** A snapshot MutableState holding value under policy. */
    public static MutableState M(Object value, SnapshotMutationPolicy policy) {
        // The policy decides whether a written value counts as a change that invalidates the
        // state's readers.
        return SnapshotStateKt.mutableStateOf(value, policy);
    }
}
