package app.search3;

import java.util.ArrayList;

/**
 * Replaces a failed result with a new empty list.
 */
public final class EmptyListOnError implements fx.i_2 {
    @Override
    public final Object apply(Object obj) {
        return new ArrayList(0);
    }
}
