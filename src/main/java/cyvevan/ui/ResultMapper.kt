/*
 * RxJava mapping step that delegates to the state's buildItems. A new empty keyword list is
 * created on each call, so no two pages share one.
 */
package cyvevan.ui

import app.adapter.AdapterItem
import app.catalog.items.ListItem
import app.collectiondialog.ArticlePreviewState
import io.reactivex.functions.Function

/** Turns a loaded page of list items into the adapter's rows (no search term, no keywords). */
class ResultMapper(private val state: ArticlePreviewState) : Function<List<ListItem?>, List<AdapterItem>> {
    override fun apply(items: List<ListItem?>): List<AdapterItem> = state.buildItems(items, "", ArrayList())
}
