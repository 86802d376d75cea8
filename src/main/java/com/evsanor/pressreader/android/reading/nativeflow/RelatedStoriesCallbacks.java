/*
 * Passes related-story events to the details view's controller: a tap opens the story's article,
 * and a menu request shows the article popup anchored to the given view at offset 0, 0.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.article2.Article;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

public final class RelatedStoriesCallbacks implements RelatedStoriesView.ArticleHandler {

    public final ArticleDetailsView view;

    public RelatedStoriesCallbacks(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onStoryClicked(Article article) {
        view.controller.openArticle(article);
    }

    @Override
    public final void onStoryMenuRequested(Article article, View anchor) {
        view.controller.showArticlePopup(article, 0, 0, anchor);
    }
}
