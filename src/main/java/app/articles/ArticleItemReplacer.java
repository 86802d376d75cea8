/*
 * Swaps list items for an updated article. An ArticleItem whose article has the same title as the
 * held article becomes a fresh ArticleItem that wraps the held one. Every other item passes
 * through unchanged.
 */
package app.articles;

import app.article2.Article;
import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;

import java.util.function.UnaryOperator;

public final class ArticleItemReplacer implements UnaryOperator {
    public final Article article;

    public ArticleItemReplacer(Article article) {
        this.article = article;
    }

    @Override
    public final Object apply(Object arg) {
        ListItem listItem = (ListItem) arg;
        ListItem item;
        if (listItem instanceof ArticleItem && ((ArticleItem) listItem).article.getTitle().equals(article.getTitle())) {
            item = new ArticleItem(article);
        } else {
            item = listItem;
        }
        return item;
    }
}
