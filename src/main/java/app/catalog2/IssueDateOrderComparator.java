/*
 * Sorts IssueDateInfo objects by date in descending order, newest first, using the same rule as
 * IssueDateDescComparator.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.Comparator;

public final class IssueDateOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return (((IssueDateInfo)second).date.compareTo(((IssueDateInfo)first).date));
    }
}
