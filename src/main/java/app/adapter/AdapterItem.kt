/*
 * Holds a row's list item together with a mutable view type and span. block and content both
 * return the item here, and only block can be overridden.
 */
package app.adapter

import app.catalog.items.ListItem

/**
 * One row of a feed adapter: the list item it shows, with the view type and span that the layout
 * gives the row. The view type starts as the item's own type.
 */
open class AdapterItem(val item: ListItem?) {

    /**
     * A null item starts with view type 0.
     */
    var viewType: Int = item?.type ?: 0

    @JvmField
    var span: Int = 1

    fun setSpan(value: Int) {
        span = value
    }

    /** What the row's view is built from: the item itself unless a subclass holds a block. */
    open val block: Any?
        get() = item

    val content: Any?
        get() = item

    fun itemViewType(): Int = viewType

    /**
     * Same as assigning viewType, just as setSpan only assigns span.
     */
    fun changeViewType(type: Int) {
        viewType = type
    }

    /** The item's id; a row without an item is told apart by identity. */
    fun itemId(): Long = item?.itemId ?: hashCode().toLong()
}
