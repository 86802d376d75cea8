/*
 * Sorts a list in place through the language-name comparator, using a default-locale Collator at
 * secondary strength, where accents count and case differences do not.
 */
package app.services.resources;

import java.text.Collator;
import java.util.List;

public final class CollatorSorter {
    public static final void sortByCollation(List list) {
        Collator collator = Collator.getInstance();
        collator.setStrength(1);
        kotlin.collections.CollectionsKt.sortWith(list, new FunctionComparator(new LanguageNameComparator(collator)));
    }
}
