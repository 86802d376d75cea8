/*
 * The checks a diffing list runs on pairs of old and new items.
 */
package app.recycler.delegates

/**
 * An item that a list can compare with its next version: the same item, and unchanged content.
 */
interface ActionItemContent {
    fun isSameItem(other: ActionItemContent): Boolean

    fun isSameContent(other: ActionItemContent): Boolean
}
