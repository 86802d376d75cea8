/*
 * Handles taps from the books rows on behalf of BooksListFragment. A book opens its details
 * through the app's report object. A section runs a search whose result lands in the view model's
 * detailsLiveData. A filter opens the filtered results through Navigator.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import app.bookdetails.BookDetailsErrorLogger
import app.books.BooksListItem
import app.di5.AppRoot
import app.router.Navigator
import books.Book
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The books catalog's rows: a book opens its details, a row near its end loads its next books
 * (the row is then replaced through the view model's details live data), a filter opens the
 * filtered catalog.
 */
class BooksListItemCallbacks(private val fragment: BooksListFragment) : BooksListItemView.Listener {

    override fun onBookClick(book: Book) {
        // The details screen gets the book's cid under the key book_id.
        val extras = Bundle().apply { putString("book_id", book.cid) }
        AppRoot.getInstance().getReport().openBookDetails(fragment.routerFragment, extras)
    }

    override fun onSectionClick(item: BooksListItem) {
        with(fragment.viewModel) {
            // The search runs on the io scheduler and posts to the main thread, where
            // LiveData.value must be set. The disposable joins the view model's disposables so it
            // ends with them, and errors go to BookDetailsErrorLogger.
            disposables.add(
                booksRepository.observeSearch(item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ detailsLiveData.value = it }, BookDetailsErrorLogger)
            )
        }
    }

    override fun onFilterClick(filter: NewspaperFilter) {
        Navigator.showFilteredResults(fragment.pageController, fragment.routerFragment, filter, false, false)
    }
}
