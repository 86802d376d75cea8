// Stand-in for Google Play services' analytics tracker (play-services-analytics; not served here):
// only the members that the app calls. It records nothing and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
