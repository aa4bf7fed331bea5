/*
 * An abstract recomposer: a lock object, a frame clock, lists of pending work, and abstract steps
 * of the frame. The static methods forward to the instance methods, so callers can invoke them as
 * plain functions that take the recomposer as an argument.
 */
package app.ui;

import androidx.compose.runtime.BroadcastFrameClock;

import changes.ChangeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The Recomposer state that RecomposeNavLambda's branch 0 reads. That branch is a copy of Compose's
 * frame loop; the Compose runtime runs its own, so nothing in the app extends this class or builds
 * that branch: these are the declarations it compiles against.
 */
public abstract class Recomposer {
    public final Object stateLock = new Object();
    public final BroadcastFrameClock broadcastFrameClock = new BroadcastFrameClock(null);
    public final ArrayList awaitingRecompose = new ArrayList();
    public Set compositionsRemoved;

    public abstract boolean hasFrameClockAwaitersLocked();

    public abstract List knownCompositions();

    public abstract Iterable performInsertValues(List toInsert, ChangeSet modifiedValues);

    public abstract void deriveStateLocked();

    public abstract void recordComposerModifications();

    public abstract ComposableScope performRecompose(ComposableScope scope, ChangeSet modifiedValues);

    public abstract void processCompositionError(Exception exception, boolean recoverable);

    /** Moves the compositions waiting for their inserts into toInsert. */
    public abstract void fillToInsert(List toInsert);

    public static void recordComposerModifications(Recomposer recomposer) {
        recomposer.recordComposerModifications();
    }

    public static ComposableScope performRecompose(Recomposer recomposer, ComposableScope scope, ChangeSet modifiedValues) {
        return recomposer.performRecompose(scope, modifiedValues);
    }

    /** defaults is the caller's defaults mask. */
    public static void processCompositionError(Recomposer recomposer, Exception exception, boolean recoverable, int defaults) {
        // Only exception and recoverable reach the instance method; defaults is not passed on.
        recomposer.processCompositionError(exception, recoverable);
    }
}
