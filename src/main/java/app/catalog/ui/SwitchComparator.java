/*
 * A single comparator whose behaviour depends on mode. Mode 0 orders Country objects by newsCount,
 * highest first. Any other mode orders File objects by name in descending order. Passing objects
 * of the wrong type for the mode throws ClassCastException.
 */
package app.catalog.ui;

import java.io.File;
import java.util.Comparator;

import app.catalog3.Country;

public final class SwitchComparator implements Comparator {

    public final int mode;

    public SwitchComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                // Countries with more items first
                Country country = (Country) left;
                Country otherCountry = (Country) right;
                int count = country.newsCount;
                int otherCount = otherCountry.newsCount;
                if (count > otherCount) {
                    return -1;
                }
                // Compares the counts instead of subtracting them, so large counts cannot
                // overflow. Equal counts return 0.
                return count < otherCount ? 1 : 0;
            default:
                // Files by name, descending
                return ((File) right).getName().compareTo(((File) left).getName());
        }
    }
}
