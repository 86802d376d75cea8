/*
 * The kind is stored, but apply never reads it, so every instance runs the same call and cast.
 */
package app.articles

import app.catalog.items.ListItem
import io.reactivex.functions.Function

/**
 * Kind 0 (the one callers use): hands the loaded blocks to the function, which puts them into the
 * feed, and passes on the list it returns.
 */
class FlowMapperOperator(private val kind: Int, private val block: (Any?) -> Any?) : Function<List<ListItem>, List<ListItem>> {
    /**
     * The cast checks only that the result is a List; any other result throws ClassCastException
     * inside the stream.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(items: List<ListItem>): List<ListItem> = block(items) as List<ListItem>
}
