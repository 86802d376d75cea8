/*
 * List row for bookmarks with a fixed type code and no label.
 */
package listitems

import app.handlers.MyLibraryViewModel
import app.catalog.items.ListItem

class BookmarksItem(@JvmField val vmmodel: MyLibraryViewModel) : ListItem {

    override fun getType(): Int = 1002

    /**
     * With no hashCode override, the id is the object's identity hash, stable only for this
     * instance.
     */
    override fun getItemId(): Long = this.hashCode().toLong()

    override fun getLabel(): String? = null

}
