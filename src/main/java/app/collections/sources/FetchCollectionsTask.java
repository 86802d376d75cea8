package app.collections.sources;

import app.di5.AppRoot;
import app.calrilor.handlers.ErrorLogger;
import app.social.CollectionsConsumer;

import io.reactivex.functions.Action;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import io.reactivex.internal.operators.single.SingleSubscribeOn;

/**
 * Runs after an update has saved the article's collections: it tracks the article and reloads its
 * collections.
 */
public final class FetchCollectionsTask implements Action {
    public final SimpleCollectionsSource source;

    public FetchCollectionsTask(SimpleCollectionsSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        AppRoot.getInstance().uiTracker.trackArticle(source.article);

        SingleSubscribeOn request = source.api.fetchArticleCollections(source.service, source.article.getDisplayTitle());
        // Each response is wrapped through source.createResult into an adapter before being passed
        // to the consumer.
        io.reactivex.Single mapped = request.map(source::createResult);
        mapped.subscribe(new ConsumerSingleObserver<>(new CollectionsConsumer(), new ErrorLogger()));
    }
}
