/*
 * Forwards measurement SDK events to the listener's connector sink as message type 3, carrying the
 * event name, its timestamp and its parameter bundle.
 */
package app.analytics;

import android.os.Bundle;

import sdk.MeasurementSdk;

public final class EventLogForwarder implements MeasurementSdk.OnEventListener {
    public final NoOpUserPropertyListener sink;

    public EventLogForwarder(NoOpUserPropertyListener sink) {
        this.sink = sink;
    }

    @Override // sdk.MeasurementSdk.OnEventListener
    public final void onEvent(long time, Bundle extras, String origin, String name) {
        // Events with no origin, events whose origin is "crash", and names in EventTracker's
        // Google Analytics set are all dropped.
        if (origin != null && !origin.equals("crash") && !EventTracker.GOOGLE_ANALYTICS_EVENTS.contains(name)) {
            Bundle b = new Bundle();
            b.putString("name", name);
            b.putLong("timestampInMillis", time);
            b.putBundle("params", extras);
            this.sink.sink.onMessageTriggered(3, b);
        }
    }
}
