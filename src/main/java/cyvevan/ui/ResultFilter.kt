/*
 * RxJava mapping step: it first applies the section styles to the page's rows, then passes the
 * styled list to setSpans and returns what setSpans returns.
 */
package cyvevan.ui

import app.adapter.AdapterItem
import app.collectiondialog.ArticlePreviewState
import io.reactivex.functions.Function

/** Gives a page of rows the section styles of the adapter's feed before they are shown. */
class ResultFilter(private val state: ArticlePreviewState) : Function<List<AdapterItem>, List<AdapterItem>> {
    override fun apply(rows: List<AdapterItem>): List<AdapterItem> = state.setSpans(state.applySectionStyles(rows))
}
