package app.collections.sources;

import app.di5.AppRoot;
import app.calrilor.handlers.ErrorLogger;
import app.social.CollectionsConsumer;

import fx.a_2;

import jx.g_2;

import px.k_2;
import px.v_2;

/**
 * Runs after an update has saved the article's collections: it tracks the article and reloads its
 * collections.
 */
public final class FetchCollectionsTask implements a_2 {
    public final SimpleCollectionsSource source;

    public FetchCollectionsTask(SimpleCollectionsSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        AppRoot.getInstance().uiTracker.trackArticle(source.article);

        v_2 request = source.api.fetchArticleCollections(source.service, source.article.getDisplayTitle());
        // Each response is wrapped through source.createResult into an adapter before being passed
        // to the consumer.
        ax.v_2 mapped = new k_2<>(request, source::createResult);
        mapped.d(new g_2<>(new CollectionsConsumer(), new ErrorLogger()));
    }
}
