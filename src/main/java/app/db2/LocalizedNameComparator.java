package app.db2;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders action items by the newspaper's localized name, using the collator's locale rules.
 */
public final class LocalizedNameComparator implements Comparator<NewspaperProvider.ActionItemContent> {

    public final Collator collator;

    public LocalizedNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(NewspaperProvider.ActionItemContent item1, NewspaperProvider.ActionItemContent item2) {
        String name1 = item1.newspaper.getLocalizedName();
        String name2 = item2.newspaper.getLocalizedName();
        return collator.compare(name1, name2);
    }
}
