/*
 * Rx consumer that merges a freshly fetched article into the article already held by an
 * ArticleDetailsView and then redraws the view. The fields are copied onto the existing object
 * instead of replacing it, so view.article keeps pointing at the same instance. After the merge it
 * binds and relayouts the view, refreshes votes, may rebind the page set, records the article in
 * the app profile, notifies the controller and ends loading.
 */
package app.reading;

import android.text.TextUtils;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.article2.Article;
import app.di5.AppRoot;

public final class ArticleUpdateConsumer implements io.reactivex.functions.Consumer<Article> {
    public final ArticleDetailsView view;
    public final boolean reuseExisting;

    public ArticleUpdateConsumer(ArticleDetailsView view, boolean reuseExisting) {
        this.view = view;
        this.reuseExisting = reuseExisting;
    }

    @Override
    public final void accept(Article article) {
        // Assign the fetched properties to the raw article
        view.loading = false;
        // scale is reset to 0 rather than copied from the fetched article.
        view.article.scale = 0;
        view.article.headline = article.headline;
        view.article.edition = article.edition;
        view.article.photo = article.photo;
        view.article.caption = article.caption;
        view.article.credit = article.credit;
        view.article.fallbackImages = article.fallbackImages;
        view.article.images = article.images;
        view.article.lead = article.lead;
        view.article.regions = article.regions;
        view.article.hyphenatedBlocks = article.hyphenatedBlocks;
        view.article.locked = article.locked;
        view.article.attributes = article.attributes;
        view.article.offsetZ = article.offsetZ;
        view.article.offsetY = article.offsetY;
        view.article.offsetX = article.offsetX;
        // The byline and subtitle are replaced only by non-empty values, so a null or empty
        // fetched field keeps the existing text.
        if (!TextUtils.isEmpty(article.byline)) {
            view.article.byline = article.byline;
        }
        if (!TextUtils.isEmpty(article.subtitle)) {
            view.article.subtitle = article.subtitle;
        }
        view.article.displayType = article.displayType;

        // Binding happens only after every field is copied, so it and the steps below read the
        // merged article.
        view.bindArticle(view.article, view.view);

        view.setMaxWidth(view.getImageMaxWidth());
        view.updateViews();
        view.updateLayout();
        // The vote bar is optional and is refreshed only when present.
        if (view.voteBar != null) {
            view.voteBar.updateVoteViews();
        }
        // The page set is rebound when the view has no content yet, or whenever reuseExisting was
        // requested.
        if (!view.hasContent() || reuseExisting) {
            view.pageSetView.bind(view.items, view.view, view.bookmarks, view.getImageMaxWidth());
        }
        AppRoot.getInstance().appProfile.get().record(article);
        view.controller.notifyArticle(view.article);
        // finishLoading runs last, after the controller has been notified of the merged article.
        view.finishLoading();
    }
}
