/*
 * On the first page only, puts a copy of the similar stories feed's own article at the top of the
 * items list. The copy has its links and feed items emptied and its sort order reset to 0. The
 * list is changed in place, so it must be mutable.
 */
package app.articles;

import app.article2.Article;
import app.catalog.items.ArticleItem;

import java.util.List;

public final class LeadingArticleInserter implements io.reactivex.functions.Consumer {
    public final SimilarStoriesFeed similarStoriesFeed;
    public final boolean isFirst;

    public LeadingArticleInserter(SimilarStoriesFeed similarStoriesFeed, boolean isFirst) {
        this.similarStoriesFeed = similarStoriesFeed;
        this.isFirst = isFirst;
    }

    @Override
    public final void accept(Object o) {
        List items = (List) o;
        SimilarStoriesFeed similarStoriesFeed = this.similarStoriesFeed;
        boolean isFirst = this.isFirst;

        if (isFirst) {
            Article leadingArticle = similarStoriesFeed.article.clone();
            if (leadingArticle.links != null) {
                leadingArticle.links.clear();
            }
            if (leadingArticle.feedItems != null) {
                leadingArticle.feedItems.clear();
            }
            leadingArticle.sortOrder = 0;
            ArticleItem article = new ArticleItem(leadingArticle);
            article.viewType = 2;
            article.itemId = 101;
            // Index 0 keeps the source article ahead of the similar stories that follow it.
            items.add(0, article);
        }
    }
}
