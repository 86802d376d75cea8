package app.adapter

import item.ItemIdentifiable

class CatalogTopLevelFilterItem : ItemIdentifiable {

    override fun getItemId(): Long = 0L

    /**
     * Every instance equals every other, so a diff treats any two of these items as the same
     * content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CatalogTopLevelFilterItem
    }

    // All nullable values are always null, so every instance shares one hash value.
    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String =
        "CatalogTopLevelFilterItem(title=null, type=null, isTopLevel=false, icon=null, items=null)"

}
