package app.paymentoptions;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import kotlin.Pair;

import java.util.Comparator;


/**
 * Orders (bundle, publication) pairs by the bundle's status, descending: right is compared against
 * left, so higher statuses come first.
 */
public final class BundleStatusComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return Integer.compare(((Bundle) ((Pair) right).getFirst()).status, ((Bundle) ((Pair) left).getFirst()).status);
    }
}
