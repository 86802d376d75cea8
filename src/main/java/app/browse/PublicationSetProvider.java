package app.browse;

import java.util.Set;

/**
 * Builds a new CompositeAnalyticsTracker on each get() from the current set of analytics events.
 */
public final class PublicationSetProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<Set<AnalyticsEvent>> setProvider;

    public PublicationSetProvider(dagger.internal.SetFactory setProvider) {
        super();
        this.setProvider = setProvider;
    }

    @Override
    public Object get() {
        return new CompositeAnalyticsTracker(this.setProvider.get());
    }
}
