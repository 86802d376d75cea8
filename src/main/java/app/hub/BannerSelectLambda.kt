package app.hub

import app.books.Book

/**
 * Forwards the selected book to the owner's listener, if one is set.
 */
class BannerSelectLambda(private val owner: BookDetailsViewModel) : (Book) -> Unit {
  override fun invoke(p1: Book) {
    owner.listener?.onBookSelected(p1)
  }
}
