/*
 * Dagger factory that builds a new ArticleAnalyticsTracker from the injected Context on every get
 * call, with no caching of its own.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;
public final class AnalyticsStoreProvider implements Factory<ArticleAnalyticsTracker> {
    public final Provider<Context> contextProvider;

    public AnalyticsStoreProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final ArticleAnalyticsTracker get() {
        Context context = contextProvider.get();
        return new ArticleAnalyticsTracker(context);
    }
}
