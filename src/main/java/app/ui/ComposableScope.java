/*
 * The composition operations that the frame loop calls while it applies changes.
 */
package app.ui;

import changes.ChangeSet;

/** A composition as RecomposeNavLambda's branch 0 (Compose's frame loop) drives it. */
public interface ComposableScope {
    void applyChanges();

    void applyLateChanges();

    void changesApplied();

    boolean observesAnyOf(ChangeSet values);
}
