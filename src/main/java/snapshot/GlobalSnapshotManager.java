/*
 * Static entry points that forward to Compose's public Snapshot API. One flushes pending apply
 * notifications for changes to global state, and the other hands out the Snapshot companion for
 * snapshot calls.
 */
package snapshot;

import androidx.compose.runtime.snapshots.Snapshot;

import java.util.concurrent.atomic.AtomicReference;

/** The global snapshot calls of RecomposeNavLambda's branch 0, on Compose's public snapshot API. */
public final class GlobalSnapshotManager {
    public static final Object lock = new Object();
    public static final AtomicReference<GlobalSnapshot> currentGlobalSnapshot = new AtomicReference<>(new GlobalSnapshot());

    /**
     * Only static members are used, so no instance is ever made.
     */
    private GlobalSnapshotManager() {
    }

    /** Applies the global snapshot's changes and notifies their observers. */
    public static void advanceGlobalSnapshot() {
        Snapshot.Companion.sendApplyNotifications();
    }

    /** The snapshot of the calling thread (notifyObjectsInitialized marks its new objects as initialised). */
    public static Snapshot.Companion currentSnapshot() {
        return Snapshot.Companion;
    }
}
