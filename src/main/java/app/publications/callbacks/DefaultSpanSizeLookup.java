/*
 * Span lookup that gives every grid position exactly one span.
 */
package app.publications.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

public final class DefaultSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int i) {
        return 1;
    }
}
