/*
 * Adapts target to one of two roles. As a lambda, it serves RxJava consume and map calls, and the
 * map result must be a books list item. As a book details fragment, it handles scroll changes by
 * switching the toolbar title and subtitle.
 */
package app.catalog.load

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import app.books.BooksListItem
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import com.evsanor.pressreader.android.books.BookDetailsFragment

class BookDetailsHandler(private val target: Any) :
        Consumer<Any?>, Function2<Any?, BooksListItem>,
        NestedScrollView.OnScrollChangeListener {

    override fun accept(t: Any?) {
        (target as (Any?) -> Any?).invoke(t)
    }

    override fun apply(t: Any): BooksListItem {
        return (target as (Any?) -> Any?).invoke(t) as BooksListItem
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val detailsFragment = target as BookDetailsFragment
        val bounds = Rect()
        detailsFragment.scrollView?.getHitRect(bounds)
        val titleView = detailsFragment.titleTextView
        // While any part of the title view is on screen, the toolbar title and subtitle are
        // hidden; otherwise they are shown, so the heading appears in only one place.
        if (titleView != null && titleView.getLocalVisibleRect(bounds)) {
            detailsFragment.toolbarTitle?.visibility = View.GONE
            detailsFragment.toolbarSubtitle?.visibility = View.GONE
        } else {
            detailsFragment.toolbarTitle?.visibility = View.VISIBLE
            detailsFragment.toolbarSubtitle?.visibility = View.VISIBLE
        }
    }
}
