/*
 * Orders IssueDateInfo objects newest date first, by comparing the second argument's date with the
 * first's.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.Comparator;

public final class IssueDateDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return (((IssueDateInfo)second).date.compareTo(((IssueDateInfo)first).date));
    }
}
