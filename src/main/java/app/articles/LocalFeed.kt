/*
 * Feed that serves only what is already in memory: each page is the loadedData list itself, and
 * replaceArticle matches articles by slug.
 */
package app.articles

import app.article2.Article
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import com.evsanor.pressreader.android.core.Service

class LocalFeed(service: Service?) : BaseFeed(service) {
    override fun fetchPage(): io.reactivex.Observable<List<ListItem>> {
        val result = loadedData
        return io.reactivex.Observable.just(result)
    }

    override fun hasMore(): Boolean = true
    override fun getSourceName(): String = ""

    override fun reset() {

    }

    override fun replaceArticle(article: Article) {
        // New lists are built and assigned instead of editing the old ones in place.
        loadedArticles = loadedArticles.map {
            if (it.slug == article.slug)
                return@map article
            else
                return@map it
        }.toMutableList()


        // The rebuilt list keeps only ArticleItem entries, and any other item type in loadedData
        // is left out.
        loadedData = loadedData.filterIsInstance<ArticleItem>().map<ArticleItem, ListItem> {
            if (it.article.slug == article.slug)
                ArticleItem(article)
            else
                it
            }.toMutableList()
    }
}
