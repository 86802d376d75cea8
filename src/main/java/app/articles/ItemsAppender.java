/*
 * Records the articles of a freshly loaded page in the feed's loaded list and notifies the feed.
 * The page items are returned unchanged.
 */
package app.articles;

import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;

import java.util.ArrayList;
import java.util.List;

public final class ItemsAppender implements io.reactivex.functions.Function<List<ListItem>, List<ListItem>> {
    public final BaseFeed baseFeed;
    public final boolean isLoadMore;

    public ItemsAppender(BaseFeed baseFeed, boolean isLoadMore) {
        this.baseFeed = baseFeed;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public final List<ListItem> apply(List<ListItem> items) {
        List loadedArticles = new ArrayList();
        for (ListItem listItem : items) {
            if (listItem instanceof ArticleItem) {
                ArticleItem article = (ArticleItem) listItem;
                loadedArticles.add(article.article);
            }
        }

        // Load-more appends the page at the end. A refresh inserts it at the front, keeping page
        // order: loaded [A, B] with page [C, D] becomes [C, D, A, B].
        if (isLoadMore) {
            baseFeed.getLoadedArticles().addAll(loadedArticles);
        } else {
            baseFeed.getLoadedArticles().addAll(0, loadedArticles);
        }
        baseFeed.notifyArticlesChanged();

        return items;
    }
}
