/*
 * Packs two behaviours into one no-argument function, chosen by kind and working on the untyped
 * target and source.
 */
package app.category.list

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import item.ItemIdentifiable
import categories.GroupItem

class PublicationCellLambda(
    val kind: Int,
    val target: Any,
    val source: Any
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Kind 0 is an end-of-list check, and any other kind is a click call.
        when (kind) {
            0 -> {
                // True once the last visible item has reached the last publication item
                val lastVisibleItem = (target as LazyListState).layoutInfo.visibleItemsInfo.lastOrNull()
                return if (lastVisibleItem != null) {
                    val index = lastVisibleItem.index
                    val lastIndex = (source as State<Iterable<*>>).value
                        .filterIsInstance<GroupItem>()
                        .lastIndex
                    // The count uses only GroupItem elements. With three of them lastIndex is 2,
                    // so a last visible index of 2 gives true, and with none it is false.
                    if (lastIndex == -1) false else index >= lastIndex
                } else {
                    false
                }
            }

            else -> {
                // Returns Unit after the cast callback has run.
                return (target as Function1<ItemIdentifiable, Unit>).invoke(source as ItemIdentifiable)
            }
        }
    }
}
