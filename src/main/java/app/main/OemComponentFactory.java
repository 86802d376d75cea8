/*
 * Dagger factory for the splash screen's view model. It holds four providers wired from the app
 * component. On each get call it reads the account config, settings, service manager and service
 * registrar in that order and passes them to a new SplashViewModel.
 */
package app.main;

import app.auth.ServiceRegistrar;
import dagger.internal.Factory;
import app.config.AppConfig;
import app.config.AppSettings;
import app.di3.AppComponent;
import javax.inject.Provider;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.oem.SplashViewModel;

public final class OemComponentFactory implements Factory {
	public final Provider<AppConfig> accountProvider;

	public final Provider<AppSettings> settingsProvider;

	public final Provider<ServiceManager> coreProvider;

	public final Provider<ServiceRegistrar> configProvider;

	/**
	 * Each argument arrives as one of the app component's nested provider types but is stored as a
	 * plain Provider field, which is why get casts each result back to the type SplashViewModel
	 * expects.
	 */
	public OemComponentFactory(final AppComponent.AppComponentImpl.AccountProvider accountProvider,
	                           final AppComponent.AppComponentImpl.CatalogProvider settingsProvider,
	                           final AppComponent.AppComponentImpl.CoreServiceProvider coreProvider,
	                           final AppComponent.AppComponentImpl.ConfigProvider configProvider) {
		this.accountProvider = accountProvider;
		this.settingsProvider = settingsProvider;
		this.coreProvider = coreProvider;
		this.configProvider = configProvider;
	}

	public Object get() {
		return new SplashViewModel((AppConfig) this.accountProvider.get(),
		    (AppSettings) this.settingsProvider.get(),
		    (ServiceManager) this.coreProvider.get(),
		    (ServiceRegistrar) this.configProvider.get());
	}
}
