/*
 * Reacts to a navigation item opening and closing: opening asks the app report to show translation
 * through the router found from the view's context, and closing tells the view's controller.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import app.di5.AppRoot;

import app.router.Navigator;

import sync.SyncTracker;

public final class ArticleDetailsCallbacks implements SyncTracker.NavItem {

    public final ArticleDetailsView view;

    public ArticleDetailsCallbacks(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onOpen() {
        AppRoot.getInstance().getReport().showTranslation(Navigator.ContextLookup.getRouter(view.getContext()));
    }

    @Override
    public final void onClose() {
        view.controller.onNavigationClosed();
    }
}
