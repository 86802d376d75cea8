/*
 * Orders Category objects by ascending order; Integer.compare avoids the overflow a subtraction
 * could hit.
 */
package app.catalog3;

import java.util.Comparator;

public final class IssueOrder implements Comparator {
    @Override
    public final int compare(final Object first, final Object second) {
        return Integer.compare(((Category) first).order, ((Category) second).order);
    }
}
