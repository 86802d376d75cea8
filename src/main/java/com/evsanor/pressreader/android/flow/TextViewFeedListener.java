/*
 * Routes the article menu callback to the owning feed fragment. The fragment shows its language
 * options whichever article or view triggered the callback.
 */
package com.evsanor.pressreader.android.flow;

import android.view.View;

import app.reading.ArticlePopupListener;

import app.article2.Article;

public final class TextViewFeedListener extends ArticlePopupListener {
    public final TextViewFeedFragment fragment;

    public TextViewFeedListener(TextViewFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onArticleMenu(Article article, View view) {
        fragment.showLanguageOptions();
    }
}
