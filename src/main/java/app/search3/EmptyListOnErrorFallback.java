/*
 * Turns any error value into a new list holding nothing.
 */
package app.search3;

import java.util.ArrayList;

public final class EmptyListOnErrorFallback implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object error) {
        return new ArrayList(0);
    }
}
