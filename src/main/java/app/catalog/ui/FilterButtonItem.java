/*
 * Describes one filter button: a kind code, a label, the NewspaperFilter it applies and its
 * position. Equality and hash both use all four fields.
 */
package app.catalog.ui;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.Objects;

public final class FilterButtonItem {
    public final String label;
    /**
     * filter and position can be set after construction. Changing them while the item sits in a
     * hash-based collection makes it unfindable there.
     */
    public NewspaperFilter filter;

    public final int kind;
    public int position;

    public FilterButtonItem(int kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FilterButtonItem.class != obj.getClass()) {
            return false;
        }
        FilterButtonItem filterButtonItem = (FilterButtonItem) obj;
        if (this.kind != filterButtonItem.kind || this.position != filterButtonItem.position || !Objects.equals(this.label, filterButtonItem.label)) {
            return false;
        }
        return Objects.equals(this.filter, filterButtonItem.filter);
    }

    @Override
    public final int hashCode() {
        // Mixes the fields with powers of 31 (29791 is 31 cubed). Null label or filter contributes
        // 0, and the result ends with +1.
        int result = this.kind * 31;
        String label = this.label;
        int hashCode = (((result + (label != null ? label.hashCode() : 0)) * 29791) + this.position) * 31;
        NewspaperFilter newspaperFilter = this.filter;
        return ((hashCode + (newspaperFilter != null ? newspaperFilter.hashCode() : 0)) * 31) + 1;
    }
}
