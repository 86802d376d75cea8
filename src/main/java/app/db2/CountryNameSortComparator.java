/*
 * Applies the same ordering as the other country comparator: the "_i" entry first, then the rest
 * by locale-aware name.
 */
package app.db2;

import java.text.Collator;
import java.util.Comparator;

import app.catalog3.Country;

public final class CountryNameSortComparator implements Comparator<Country> {

    public final Collator collator;

    public CountryNameSortComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Country country1, Country country2) {
        // The "_i" entry always sorts first
        if ("_i".equals(country1.isoCode)) {
            return -1;
        }

        if ("_i".equals(country2.isoCode)) {
            return 1;
        }
        // Collator comparison, unlike String.compareTo, keeps "Égypte" among the E names instead
        // of placing it after every name starting with Z.
        return collator.compare(country1.name, country2.name);
    }
}
