/*
 * Kind 0 opens a tapped book: a non-null Book clears the fragment's selected article and passes
 * its cid under the book_id key to the report's openBook through the dialog router, while null is
 * ignored. Any other kind rebuilds the hub sections whatever Boolean it receives.
 */
package publications.callbacks

import android.os.Bundle
import app.di5.AppRoot
import app.publications.hub.HubViewModel
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import books.Book

class SearchResultClickLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(a0: Any?) {
        when (kind) {
            0 -> {
                val book = a0 as Book?
                if (book != null) {
                    val fragment = target as SearchFragment
                    fragment.viewModel.selectedArticle.postValue(null)
                    val args = Bundle().also { it.putString("book_id", book.cid) }
                    AppRoot.getInstance().getReport().openBook(fragment.dialogRouter, args)
                }
            }
            else -> {
                val received = a0 as Boolean?
                (target as HubViewModel).buildSections()
            }
        }
    }
}
