/*
 * Sends profile events to Google Analytics through a tracker created once from the profile's
 * tracker id. Each event string is set as the screen name parameter and sent as a screen view hit.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import app.di5.AppRoot;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import timber.log.Timber;

public final class GoogleAnalyticsTracker implements EventSender {
    public final Tracker tracker;

    public GoogleAnalyticsTracker(AnalyticProfile profile) {
        super();
        Tracker tracker;
        Context appContext = AppRoot.getInstance().appContext;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
        String trackerID = profile.trackerID;
        // Tracker creation is synchronized on the shared GoogleAnalytics instance.
        synchronized (analytics) {
            tracker = analytics.newTracker(trackerID);
        }
        this.tracker = tracker;
    }

    @Override
    public final void sendEvent(String event) {
        Tracker analyticTracker = tracker;
        if (analyticTracker != null) {
            try {
                analyticTracker.set("&cd", event);
                analyticTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Throwable throwable) {
                Timber.e(throwable);
            }
        }

    }
}
