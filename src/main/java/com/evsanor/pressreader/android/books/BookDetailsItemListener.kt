/*
 * Routes the three callbacks of a books row to the owning fragment. A book tap opens book details
 * with the book's cid as the only extra. A section reaching its end starts a background search
 * whose result replaces that list item. A filter tap shows filtered results.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.router.Navigator
import app.di5.AppRoot
import books.Book
import app.books.BooksListItem
import app.bookdetails.BookDetailsErrorLogger
import app.bookdetails.BookListItemReplacer

class BookDetailsItemListener(private val fragment: BookDetailsFragment) : BooksListItemView.Listener {

    override fun onBookClick(book: Book) {
        val extras = Bundle().apply {
            putString("book_id", book.cid)
        }
        AppRoot.getInstance().getReport().openBookDetails(fragment.dialogRouter, extras)
    }

    override fun onSectionClick(booksListItem: BooksListItem) {
        with(fragment.bookViewModel) {
            // The subscription is added to the view model's disposables so it is disposed along
            // with them. The search runs on the io scheduler, and its result or error is delivered
            // on the main thread to the replacer or the logger.
            disposables.add(
                    booksRepository.observeSearch(booksListItem)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(BookListItemReplacer(this, booksListItem), BookDetailsErrorLogger)
            )
        }
    }

    override fun onFilterClick(filter: NewspaperFilter) {
        // Both trailing flags are passed as false.
        Navigator.showFilteredResults(fragment.pageController, fragment.routerFragment, filter, false, false)
    }
}
