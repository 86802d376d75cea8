package app.adapter

import item.ItemIdentifiable

class CatalogFilterSectionItem : ItemIdentifiable {

    override fun getItemId(): Long = 0L

    /**
     * Every instance equals every other, since the class holds no state; the item is identified by
     * type alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CatalogFilterSectionItem
    }

    // The filters value is always null, so every instance shares one hash.
    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "CatalogFilterSectionItem(filters=null)"

}
