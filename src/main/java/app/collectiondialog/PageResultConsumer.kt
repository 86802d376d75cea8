/*
 * An Rx consumer that merges a page of rows into the shared ArticlePreviewState and then runs its
 * callbacks in a fixed order.
 */
package app.collectiondialog

import app.adapter.AdapterItem
import io.reactivex.functions.Consumer

/**
 * Takes a loaded page of rows into the adapter on the main thread. With keepItems the page
 * replaces the rows that stayed on screen while it loaded; otherwise it is appended to them.
 */
class PageResultConsumer(
    private val state: ArticlePreviewState,
    private val keepItems: Boolean
) : Consumer<List<AdapterItem>> {

    override fun accept(rows: List<AdapterItem>) {
        // The trailing progress row goes before rows are added, so the new rows follow the real
        // ones.
        state.removeTrailingProgress()
        if (keepItems) {
            state.clearItems()
        }
        state.items.addAll(rows)
        state.selectionEnabled = false
        state.notifyDataSetChanged()
        // Emptiness is judged after the merge; otherwise an end row is appended.
        if (state.items.isEmpty()) {
            state.onEmpty?.run()
        } else {
            state.addEndItem()
        }
        state.onLoadMore?.run()
        val pending = state.pendingCallback
        if (pending != null) {
            // Cleared before it runs, so a callback that sets a new pending one keeps it for the
            // next page.
            state.pendingCallback = null
            pending.run()
        }
        state.completionCallback?.run()
    }
}
