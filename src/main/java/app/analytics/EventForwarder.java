/*
 * Listens for measurement SDK events. Only events whose names are in the filter's current user
 * property set are reported, and they go to the filter's event sink as message type 2.
 */
package app.analytics;

import android.os.Bundle;

import measurement.EventNames;
import measurement.NameMapper;
import sdk.MeasurementSdk;

public final class EventForwarder implements MeasurementSdk.OnEventListener {
    public final UserPropertyFilter filter;

    public EventForwarder(UserPropertyFilter filter) {
        this.filter = filter;
    }

    @Override // sdk.MeasurementSdk.OnEventListener
    public final void onEvent(long time, Bundle extras, String origin, String name) {
        if (this.filter.userProperties.contains(name)) {
            Bundle b = new Bundle();
            // The name is looked up through NameMapper with the internal and public name tables. A
            // null result falls back to the raw event name.
            String truncatedEventName = NameMapper.map(name, EventNames.INTERNAL_NAMES, EventNames.PUBLIC_NAMES);
            b.putString("events", truncatedEventName != null ? truncatedEventName : name);
            this.filter.eventSink.onMessageTriggered(2, b);
        }
    }
}
