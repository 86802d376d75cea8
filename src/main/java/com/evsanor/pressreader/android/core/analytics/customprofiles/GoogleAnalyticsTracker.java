package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import app.di5.AppRoot;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

import ka.GoogleAnalytics;
import ka.Tracker;

public final class GoogleAnalyticsTracker implements EventSender {
    public final Tracker tracker;

    public GoogleAnalyticsTracker(AnalyticProfile profile) {
        super();
        Tracker tracker;
        Context appContext = AppRoot.getInstance().appContext;
        ArrayList registered = ka.a_2.h;
        GoogleAnalytics analytics = zzbx.zzg(appContext).zzc();
        String trackerID = profile.trackerID;
        // The tracker is built while holding the analytics instance lock.
        synchronized (analytics) {
            tracker = new Tracker(analytics.d, trackerID);
            tracker.zzW();
        }
        this.tracker = tracker;
    }

    @Override
    public final void sendEvent(String event) {
        // Send failures are logged, so an analytics error never reaches the caller.
        Tracker analyticTracker = tracker;
        if (analyticTracker != null) {
            try {
                // The event is sent as the "&cd" field, which is the screen name.
                analyticTracker.set("&cd", event);
                analyticTracker.send(new ka.d_2().a());
            } catch (Throwable throwable) {
                r30.a_2.a(throwable);
            }
        }

    }
}
