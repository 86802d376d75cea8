/*
 * Kotlin Function0 that posts an ArticleEvent for its article on the ServiceLocator bus.
 */
package app.reading;

import app.article2.Article;
import app.cache4.ServiceLocator;
import app.events2.ArticleEvent;

public final class PostArticleAction implements kotlin.jvm.functions.Function0<Object> {

    public final Article article;

    public PostArticleAction(Article article) {
        this.article = article;
    }

    @Override
    public final Object invoke() {
        ServiceLocator.INSTANCE.post( new ArticleEvent(this.article));
        // The function's result is always null.
        return null;
    }
}
