/*
 * Plays one standalone article, wrapped once as ArticleData with the endpoint currently held by
 * ConfigLoader.subject. Because there are no sections or pages, an EmptyPageSubject is published
 * at construction. Only showNext does work, sending that article to load with EventShowNext; the
 * other navigation and lifecycle hooks do nothing.
 */
package app.article4

import app.di5.AppRoot
import app.events3.ArticleChangedEvent
import app.events3.EventShowNext
import app.radio.model.ArticleData
import app.radio.model.SectionData
import articles2.ConfigLoader
import app.article2.Article
import java.util.Locale

class SingleArticlePlayer(article: Article) : ArticleLoader() {

    val article: ArticleData = ArticleData(
        ConfigLoader.subject.value?.endpoint,
        article
    )

    init {
        pageSubject.onNext(EmptyPageSubject())
    }

    override fun getPageCount(): Int {
        return 0
    }

    override fun getCurrentPage(): Int {
        return 0
    }

    override fun getPageItems(position: Int): List<ArticleData?>? = null

    override fun getPageList(): List<SectionData?>? = null

    override fun hasNext(): Boolean =
        AppRoot.getInstance().userSettings.isUseLocalTts

    override fun onPause() {}

    override fun onResume() {}

    override fun showNext() {
        load(ArticleChangedEvent(article, EventShowNext))
    }

    override fun showPrevious() {}

    /**
     * Uses the article byline as the title, falling back to the English language code.
     */
    override fun getTitle(): String = article.article?.byline ?: Locale.ENGLISH.language

    override fun refresh() {}

    override fun setCurrentPage(position: Int) {}

    override fun clearCache() {}

    override fun release() {}
}
