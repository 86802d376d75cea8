package app.db2;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders type counts by the publication type's localized name, using the collator's locale rules.
 */
public final class LocalizedNameComparator implements Comparator<NewspaperProvider.TypeCount> {

    public final Collator collator;

    public LocalizedNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(NewspaperProvider.TypeCount item1, NewspaperProvider.TypeCount item2) {
        String name1 = item1.type.getLocalizedName();
        String name2 = item2.type.getLocalizedName();
        return collator.compare(name1, name2);
    }
}
