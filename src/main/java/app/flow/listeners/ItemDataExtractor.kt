package app.flow.listeners

import app.adapter.AdapterItem

/**
 * An data extractor used to extract data from an item.
 *
 */
class ItemDataExtractor : (AdapterItem) -> Any? {
    /**
     * Retrieves the content of the item.
     *
     * @param item The item from which to extract the data.
     * @return The content of the item.
     */
    override operator fun invoke(item: AdapterItem): Any? {
        // Returns the item's content unchanged, which may be null.
        return item.content
    }

    companion object {
        /**
         * The extractor holds no state, so one shared instance serves every caller.
         */
        val ITEM_EXTRACTOR: ItemDataExtractor = ItemDataExtractor()
    }
}
