package app.category.list

import item.ItemIdentifiable

/**
 * Returns either nothing or the [ItemIdentifiable.itemId] of the given item, depending on the [mode].
 */
class ItemIdSelector private constructor(private val mode: Int) : (ItemIdentifiable) -> Any? {

    /**
     * Any nonzero mode returns the item id; only mode 0 yields null.
     */
    override fun invoke(item: ItemIdentifiable): Any? {
        return when (mode) {
            0 -> null
            else -> item.itemId
        }
    }

    companion object {
        /**
         * Only these two instances exist because the constructor is private.
         */
        val nullSelector = ItemIdSelector(0)
        val idSelector = ItemIdSelector(1)
    }
}
