/*
 * A holder for the global snapshot's set of modified objects; the field stays null until something
 * assigns it.
 */
package snapshot;

import changes.ChangeSet;

/** The global snapshot as RecomposeNavLambda's branch 0 sees it: its modified objects, if any. */
public final class GlobalSnapshot {
    public ChangeSet modified;
}
