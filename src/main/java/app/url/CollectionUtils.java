/*
 * Collection checks that tolerate null: a null or empty collection counts as empty and contains
 * nothing.
 */
package app.url;

import java.util.Collection;

public final class CollectionUtils {
    public static <T> boolean contains(Collection<T> collection, T element) {
        return isNotEmpty(collection) && collection.contains(element);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
