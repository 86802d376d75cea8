/*
 * Orders countries by name using the supplied Collator, so the sort order follows that collator's
 * locale and strength.
 */
package app.catalog3;

import java.text.Collator;
import java.util.Comparator;

public final class CountryNameComparator implements Comparator<Country> {

    public final Collator collator;

    public CountryNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Country lhs, Country rhs) {
        return collator.compare(lhs.name, rhs.name);
    }
}
