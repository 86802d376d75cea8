/*
 * The blocks list is shared mutable state that callers may change in place; loadPrevious emits the
 * earlier blocks as an Observable.
 */
package app.articles

import app.catalog.items.ListItem
import io.reactivex.Observable

/**
 * A feed laid out in flow blocks that can also load the blocks before the first one it shows;
 * blocks added in front are reported through onBlocksAdded.
 */
interface FlowBlockController {
    val blocks: MutableList<ListItem>

    fun onBlocksAdded(blocks: List<ListItem>)

    fun loadPrevious(): Observable<List<ListItem>>
}
