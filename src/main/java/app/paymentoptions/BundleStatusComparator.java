package app.paymentoptions;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import dy.i_2;

import java.util.Comparator;

import rw.t_2;

/**
 * Orders bundles by status ordinal, descending: right is compared against left, so higher ordinals
 * come first.
 */
public final class BundleStatusComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return t_2.a(((Bundle) ((i_2) right).b).getStatus().ordinal(), ((Bundle) ((i_2) left).b).getStatus().ordinal());
    }
}
