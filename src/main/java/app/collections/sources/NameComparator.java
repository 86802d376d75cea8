/*
 * Case-sensitive name comparison of two collections.
 */
package app.collections.sources;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Collection c1 = (Collection) o1;
        Collection c2 = (Collection) o2;
        // Uppercase sorts before lowercase here, and a null name throws.
        return c1.name.compareTo(c2.name);
    }
}
