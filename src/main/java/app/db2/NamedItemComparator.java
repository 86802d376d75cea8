/*
 * Sorts languages by their mName field with the given Collator, giving locale-aware alphabetical
 * order.
 */
package app.db2;

import java.text.Collator;
import java.util.Comparator;

import app.catalog3.Language;

public final class NamedItemComparator implements Comparator<Language> {

    public final Collator collator;

    public NamedItemComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Language language1, Language language2) {
        return collator.compare(language1.mName, language2.mName);
    }
}
