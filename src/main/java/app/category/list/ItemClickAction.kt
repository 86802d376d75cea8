/*
 * Binds one group item to a callback as a no-argument click handler.
 */
package app.category.list

import categories.GroupItem

class ItemClickAction(
    val tag: (GroupItem) -> Unit,
    val item: GroupItem,
) : Function0<Unit> {

    override fun invoke() {
        tag.invoke(item)
    }
}
