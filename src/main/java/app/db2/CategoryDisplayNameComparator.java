/*
 * Sorts categories by display name with the supplied Collator, so the order follows that
 * collator's locale and strength rules rather than raw string comparison.
 */
package app.db2;

import java.text.Collator;
import java.util.Comparator;

import app.catalog3.Category;

public final class CategoryDisplayNameComparator implements Comparator<Category> {

    public final Collator collator;

    public CategoryDisplayNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Category category1, Category category2) {
        return collator.compare(category1.displayName, category2.displayName);
    }
}
