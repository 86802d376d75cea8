/*
 * Defers loading a preview holder's top image: when run, it passes the stored bookmarks, page
 * selector and image to loadTopImage.
 */
package app.feed

import app.article2.Article2
import app.bookmarks.Bookmarks
import app.listeners.PageSelector

class ArticlePreviewRunnable(
    val h: ArticlePreviewViewHolder,
    val itemClickListener: Bookmarks?,
    val articlePreviewLayoutManager: PageSelector,
    val topImage: Article2
) : Runnable {
    override fun run() {
        h.loadTopImage(itemClickListener, articlePreviewLayoutManager, topImage)
    }
}
