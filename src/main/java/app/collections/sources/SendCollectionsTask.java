/*
 * Action run after an article's collections were deleted on the server. It empties the article's
 * id list and posts an ArticleEvent so listeners see the change.
 */
package app.collections.sources;

import com.google.gson.JsonArray;

import app.article2.Article;
import app.cache4.EventBus;
import app.events2.ArticleEvent;

import io.reactivex.functions.Action;

public final class SendCollectionsTask implements Action {
    public final SimpleCollectionsSource source;

    public SendCollectionsTask(SimpleCollectionsSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        Article article = source.article;
        article.setIdsFromJson(new JsonArray());
        EventBus.instance.post(new ArticleEvent(article));
    }
}
