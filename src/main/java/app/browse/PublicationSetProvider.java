package app.browse;

import java.util.Set;

/**
 * Builds a new AnalyticsDispatcher on each get() from the current set of analytics events.
 */
public final class PublicationSetProvider implements lw.f_2 {
    public final cy.a_2<Set<AnalyticsEvent>> setProvider;

    public PublicationSetProvider(lw.h_2 setProvider) {
        super();
        this.setProvider = setProvider;
    }

    @Override
    public Object get() {
        return new AnalyticsDispatcher(this.setProvider.get());
    }
}
