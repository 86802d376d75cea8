/*
 * The adapter tells this row apart by TYPE 1005. It shows no label, and its id comes from the
 * data's hash, so equal data gives equal ids.
 */
package libraryitems

import app.catalog.items.ListItem
import feed.model.VideosData

/** The videos row of the OEM home: the videos of one collection. */
class VideosItem(val data: VideosData) : ListItem {

    override fun getType(): Int = TYPE

    override fun getLabel(): String? = null

    override fun getItemId(): Long = data.hashCode().toLong()

    companion object {
        const val TYPE = 1005
    }
}
