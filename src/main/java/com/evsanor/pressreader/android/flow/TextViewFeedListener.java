package com.evsanor.pressreader.android.flow;

import android.view.View;

import androidx.glance.appwidget.protobuf.j1_2;

import app.article2.Article;

/**
 * Opens the language options on the owning fragment; the article and view passed in are ignored.
 */
public final class TextViewFeedListener extends j1_2 {
    public final TextViewFeedFragment fragment;

    public TextViewFeedListener(TextViewFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void k(Article article, View view) {
        fragment.showLanguageOptions();
    }
}
