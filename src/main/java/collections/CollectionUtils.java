/*
 * A static helper that copies every element of an Iterable into a Collection; the class cannot be
 * instantiated.
 */
package collections;

import java.util.Collection;

/** Collection helpers of RecomposeNavLambda's branch 0. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** Adds every element of source to target. */
    public static void addAllTo(Iterable source, Collection target) {
        for (Object element : source) {
            target.add(element);
        }
    }
}
