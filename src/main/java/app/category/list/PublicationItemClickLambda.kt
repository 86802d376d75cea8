/*
 * Binds one group item to a click callback, giving a no-argument handler that reports that item.
 */
package app.category.list

import categories.GroupItem

class PublicationItemClickLambda(private val onItemClick: (p0: GroupItem) -> Unit, private val item: GroupItem) :
    Function0<Unit> {
    override fun invoke() {
        onItemClick(item)
    }
}
