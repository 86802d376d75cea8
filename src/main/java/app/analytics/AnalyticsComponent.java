/*
 * Component factory whose single shared instance hands the container it receives to the analytics
 * connector registrar's component lambda and returns whatever that lambda builds.
 */
package app.analytics;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;

public final class AnalyticsComponent implements ComponentFactory {
    public static final AnalyticsComponent INSTANCE = new AnalyticsComponent();

    @Override // components.ComponentFactory
    public final Object createComponent(ComponentContainer container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }
}
