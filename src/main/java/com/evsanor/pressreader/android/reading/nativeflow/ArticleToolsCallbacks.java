package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import androidx.glance.appwidget.protobuf.j1_2;

import app.article2.Article;

import app.reading.ArticleViewMode;

import search.SearchParams;

/**
 * Routes article tool actions from the popup to the presenter and its listener; the text callback
 * b does nothing.
 */
public final class ArticleToolsCallbacks extends j1_2 {

    public final ArticlePopupPresenter presenter;
    public final Article article;

    public ArticleToolsCallbacks(ArticlePopupPresenter presenter, Article article) {
        this.presenter = presenter;
        this.article = article;
    }

    @Override
    public final void b(String article, String text) {

    }

    @Override
    public final void d() {
        presenter.share(article);
    }

    @Override
    public final void e(Article article) {
        presenter.listener.onArticleRemoved(article);
    }

    @Override
    public final void g(Article article) {
        presenter.listener.onArticleSaved(article);
    }

    @Override
    public final void h(int code, String msg) {
        presenter.listener.onError(msg);
    }

    @Override
    public final void i(SearchParams search) {
        presenter.listener.onAction(search);
    }

    @Override
    public final void j(Article article) {
        // Text view mode is chosen only when the listener currently shows the text view.
        presenter.openInReader(article, null, presenter.listener.getViewType() == ArticleViewMode.TextView);
    }

    @Override
    public final void k(final Article article, View anchor) {
        presenter.listener.onArticleMenu(article, anchor);
    }
}
