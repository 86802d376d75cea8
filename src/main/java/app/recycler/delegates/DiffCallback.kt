/*
 * Lets DiffUtil compare list items by handing the identity check to each item's isSameItem and the
 * content check to its isSameContent.
 */
package app.recycler.delegates

import androidx.recyclerview.widget.DiffUtil

internal class DiffCallback<T> : DiffUtil.ItemCallback<T>() where T : ActionItemContent {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem.isSameItem(newItem)

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem.isSameContent(newItem)
}
