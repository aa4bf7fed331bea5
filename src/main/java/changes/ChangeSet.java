/*
 * A minimal set contract: add and contains report membership, and clear empties the set.
 */
package changes;

/** The set of changed state objects or scopes that RecomposeNavLambda's branch 0 (Compose's frame loop) collects. */
public interface ChangeSet {
    void clear();

    boolean isNotEmpty();

    boolean add(Object value);

    boolean contains(Object value);
}
