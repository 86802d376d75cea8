/*
 * Returns the held article in place of any article with an equal title, and otherwise returns the
 * given article unchanged.
 */
package app.articles;

import app.article2.Article;

import java.util.function.UnaryOperator;

public final class ArticleSourceReplacer implements UnaryOperator {
    public final Article article;

    public ArticleSourceReplacer(Article article) {
        this.article = article;
    }

    @Override
    public final Object apply(Object arg) {
        Article article1 = (Article) arg;
        return article1.getTitle().equals(this.article.getTitle()) ? this.article : article1;
    }
}
