package app.publications.hub;

import app.config.AppConfig;

/**
 * Produces a new ServiceStatusViewModel per get(), needing only the app config.
 */
public final class AccountFactory implements lw.f_2 {
    public final cy.a_2<AppConfig> appConfigProvider;

    public AccountFactory(cy.a_2<AppConfig> appConfigProvider) {
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public final Object get() {
        return new ServiceStatusViewModel(this.appConfigProvider.get());
    }
}
