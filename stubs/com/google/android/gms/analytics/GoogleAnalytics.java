// Stand-in for Google Play services' analytics (play-services-analytics; no registry here serves it):
// only the members that the app calls. It records nothing and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The id is ignored here, unlike the library, whose tracker is bound to it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
