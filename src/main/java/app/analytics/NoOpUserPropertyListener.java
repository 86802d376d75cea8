/*
 * User property listener that ignores every property set it receives. On construction it registers
 * an EventLogForwarder, so SDK events still reach the given connector sink.
 */
package app.analytics;

import java.util.HashSet;

import connector.AnalyticsConnector;
import sdk.MeasurementSdk;

public final class NoOpUserPropertyListener implements UserPropertyListener {
    public final AnalyticsConnector.ConnectorListener sink;

    public NoOpUserPropertyListener(MeasurementSdk eventSource, AnalyticsConnector.ConnectorListener sink2) {
        // Assigned before registration because the forwarder reads this sink field whenever an
        // event arrives.
        this.sink = sink2;
        eventSource.registerOnEventListener(new EventLogForwarder(this));
    }

    @Override // app.analytics.UserPropertyListener
    public final void onUserProperties(HashSet<String> properties) {
        // User properties are not tracked by this listener.
    }
}
