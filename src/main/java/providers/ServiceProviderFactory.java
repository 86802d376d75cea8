/*
 * Dagger factory that builds a ConfigSource from a ConfigApi and an OnlineTokenProvider. Each
 * get() call resolves both providers again and returns a new instance, with nothing cached here.
 */
package providers;

import app.catalog2.OnlineTokenProvider;

import app.network.api.ConfigApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ServiceProviderFactory implements Factory {
	public final Provider<ConfigApi> appSettingsProvider;
	public final Provider<OnlineTokenProvider> preferencesProvider;

	public ServiceProviderFactory(
			Provider<ConfigApi> appSettingsProvider,
			Provider<OnlineTokenProvider> preferencesProvider) {
		super();
		this.appSettingsProvider = appSettingsProvider;
		this.preferencesProvider = preferencesProvider;
	}

	@Override
	public final Object get() {
		return new ConfigSource(appSettingsProvider.get(), preferencesProvider.get());
	}
}
