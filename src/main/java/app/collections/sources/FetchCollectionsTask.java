/*
 * Action that, after an article's collections have been updated, records the article with the UI
 * tracker and requests the article's collections again.
 */
package app.collections.sources;

import app.di5.AppRoot;
import app.calrilor.handlers.ErrorLogger;
import app.social.CollectionsConsumer;

import io.reactivex.functions.Action;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import com.google.gson.JsonElement;

public final class FetchCollectionsTask implements Action {
    public final SimpleCollectionsSource source;

    public FetchCollectionsTask(SimpleCollectionsSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        AppRoot.getInstance().uiTracker.trackArticle(source.article);

        // The request is looked up by the article's display title; errors go only to ErrorLogger.
        io.reactivex.Single<JsonElement> request = source.api.fetchArticleCollections(source.service, source.article.getDisplayTitle());
        // The reply's collections become the article's and the change is broadcast, as
        // SendCollectionsTask does after a delete.
        request.subscribe(new ConsumerSingleObserver<>(new CollectionsConsumer(source.article), new ErrorLogger()));
    }
}
