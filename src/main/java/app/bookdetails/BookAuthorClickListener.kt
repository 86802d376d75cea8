/*
 * Turns a tap on an author into catalog navigation through the controllers of the hosting
 * fragment.
 */
package app.bookdetails

import android.view.View
import app.router.Navigator
import books.Contributor
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Opens the catalog filtered to the author's books, titled with the author's name (the author
 * role "A01", as the related-books lookup asks).
 */
internal class BookAuthorClickListener(private val author: Contributor, private val fragment: BookDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // with(fragment) gives the block the fragment's pageController and routerFragment, which
        // the navigation call below needs.
        with(fragment) {
            val filter = NewspaperFilters.booksFilter(
                author.name,
                NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL).apply {
                    // The role and id together narrow the ALL option to books by this contributor
                    // in that role.
                    contributorRole = "A01"
                    contributorId = author.id
                }
            )
            Navigator.openCatalogFilter(pageController, routerFragment, filter, false, false)
        }
    }
}
