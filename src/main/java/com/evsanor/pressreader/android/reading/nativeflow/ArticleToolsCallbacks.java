/*
 * One instance is created for each popup by ArticlePopupPresenter.createPopup and bound to one
 * article. Sharing and opening go back through the presenter, while saving, removing, errors,
 * searches and menu requests pass straight to the presenter's listener, which must be set.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.reading.ArticlePopupListener;

import app.article2.Article;

import app.reading.ArticleViewMode;

import search.SearchParams;

/**
 * Routes article tool actions from the popup to the presenter and its listener; the text callback
 * onBodyLoaded does nothing.
 */
public final class ArticleToolsCallbacks extends ArticlePopupListener {

    public final ArticlePopupPresenter presenter;
    public final Article article;

    public ArticleToolsCallbacks(ArticlePopupPresenter presenter, Article article) {
        this.presenter = presenter;
        this.article = article;
    }

    @Override
    public final void onBodyLoaded(String articleId, String body) {

    }

    @Override
    public final void onShareOrListen() {
        // Shares the article bound at creation, since this callback carries none.
        presenter.share(article);
    }

    @Override
    public final void onArticleRemoved(Article article) {
        presenter.listener.onArticleRemoved(article);
    }

    @Override
    public final void onSaveOrOpenArticle(Article article) {
        presenter.listener.onArticleSaved(article);
    }

    @Override
    public final void onCommentCountChanged(int code, String msg) {
        // Only the message reaches onError; the code is not passed on.
        presenter.listener.onError(msg);
    }

    @Override
    public final void onSearch(SearchParams search) {
        presenter.listener.onAction(search);
    }

    @Override
    public final void onOpenArticle(Article article) {
        // Opens the text view, with no link, only when the host's view mode is TextView; any other
        // mode opens the article in its pages.
        presenter.openInReader(article, null, presenter.listener.getViewType() == ArticleViewMode.TextView);
    }

    @Override
    public final void onArticleMenu(final Article article, View anchor) {
        presenter.listener.onArticleMenu(article, anchor);
    }
}
