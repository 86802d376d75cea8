package app.feed

import flow.FlowFragment
import layout.ArticlePreviewLayoutManager
import model.ArticleImage

class ArticlePreviewRunnable(
    val h: ArticlePreviewViewHolder,
    val itemClickListener: FlowFragment,
    val articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    val topImage: ArticleImage
) : Runnable {
    override fun run() {
        // Binds the top image through the holder when run, using the stored listener and layout
        // manager.
        h.bindTopImage(itemClickListener, articlePreviewLayoutManager, topImage)
    }
}
