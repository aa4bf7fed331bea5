/*
 * Static helpers for the frame loop. One empties all of a frame's work lists and both change sets
 * at once; the other forwards fillToInsert to the recomposer.
 */
package app.ui;

import changes.ChangeSet;

import java.util.List;
import java.util.Set;

/** The helpers of RecomposeNavLambda's branch 0 (Compose's frame loop). */
public final class RecomposerHelper {
    /**
     * Never instantiated; only the static methods are used.
     */
    private RecomposerHelper() {
    }

    /** After a failure: drops all of this frame's work. */
    public static void clearRecompositionState(List toRecompose, List toInsert, List toApply, Set toLateApply, Set toComplete,
            ChangeSet modifiedValues, ChangeSet alreadyComposed) {
        toRecompose.clear();
        toInsert.clear();
        toApply.clear();
        toLateApply.clear();
        toComplete.clear();
        modifiedValues.clear();
        alreadyComposed.clear();
    }

    public static void fillToInsert(List toInsert, Recomposer recomposer) {
        recomposer.fillToInsert(toInsert);
    }
}
