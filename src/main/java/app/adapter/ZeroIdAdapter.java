/*
 * Supplies an item identifier that is always zero for every instance.
 */
package app.adapter;

import item.ItemIdentifiable;

public final class ZeroIdAdapter implements ItemIdentifiable {
    @Override // item.ItemIdentifiable
    public final long getItemId() {
        return 0L;
    }
}
