/*
 * Dagger factory whose get() builds a new ServiceStatusViewModel each call, reading AppConfig from
 * its provider at that moment.
 */
package app.publications.hub;

import app.config.AppConfig;

public final class AccountFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<AppConfig> appConfigProvider;

    public AccountFactory(javax.inject.Provider<AppConfig> appConfigProvider) {
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public final Object get() {
        return new ServiceStatusViewModel(this.appConfigProvider.get());
    }
}
