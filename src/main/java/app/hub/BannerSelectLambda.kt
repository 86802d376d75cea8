/*
 * Passes a chosen book on to the hub adapter's listener, if set.
 */
package app.hub

import books.Book

class BannerSelectLambda(private val owner: HubItemAdapter) : (Book) -> Unit {
  override fun invoke(p1: Book) {
    owner.listener?.onBannerClick(p1)
  }
}
