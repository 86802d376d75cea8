package app.paymentoptions;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import kotlin.Pair;

import java.util.Comparator;


/**
 * Orders bundles by status ordinal, descending: right is compared against left, so higher ordinals
 * come first.
 */
public final class BundleStatusComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return Integer.compare(((Bundle) ((Pair) right).getSecond()).getStatus().ordinal(), ((Bundle) ((Pair) left).getSecond()).getStatus().ordinal());
    }
}
