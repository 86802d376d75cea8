package app.articles;

import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the article items from a result on the feed: appended at the end for load-more, inserted
 * at the front otherwise.
 */
public final class ItemsAppender implements io.reactivex.functions.Function<List<ListItem>, List<ListItem>> {
    public final BaseFeed baseFeed;
    public final boolean isLoadMore;

    public ItemsAppender(BaseFeed baseFeed, boolean isLoadMore) {
        this.baseFeed = baseFeed;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public final List<ListItem> apply(List<ListItem> items) {
        BaseFeed baseFeed1 = baseFeed;
        boolean isLoadMore1 = isLoadMore;

        List loadedArticles1 = new ArrayList();
        for (ListItem listItem : ((List<ListItem>) items)) {
            if (listItem instanceof ArticleItem) {
                ArticleItem article = (ArticleItem) listItem;
                loadedArticles1.add(article.article);
            }
        }

        if (isLoadMore1) {
            baseFeed1.getLoadedArticles().addAll(loadedArticles1);
        } else {
            // Inserting at index 0 keeps the new batch ahead of the articles already loaded.
            baseFeed1.getLoadedArticles().addAll(0, loadedArticles1);
        }
        // Listeners are notified even when the batch holds no articles.
        baseFeed1.notifyArticlesChanged();

        return items;
    }
}
