/*
 * Dagger factory for the registration screen's presenter. It keeps five providers taken from the
 * registration component and builds a new RegistrationPresenter on every get call.
 */
package app.registration;

import dagger.internal.Factory;
import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.config.AppSettings;
import app.config.DeviceIdentifier;
import app.di4.RegistrationComponent;
import javax.inject.Provider;
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationPresenter;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class RegistrationFragmentProvider implements Factory {
	public final Provider<CompositeAnalyticsTracker> flowProvider;

	public final Provider<AppConfig> accountsProvider;

	public final Provider<DeviceIdentifier> registrationProvider;

	public final Provider<AppSettings> sessionProvider;

	public final Provider<ServiceManager> coreProvider;

	/**
	 * Each argument is a nested provider type of the registration component, stored under the
	 * broader Provider field type. get relies on its casts matching these pairings.
	 */
	public RegistrationFragmentProvider(final RegistrationComponent.RegistrationComponentImpl.RegistrationTrackerProvider flowProvider,
	                                    final RegistrationComponent.RegistrationComponentImpl.RegistrationConfigProvider accountsProvider,
	                                    final RegistrationComponent.RegistrationComponentImpl.RegistrationDeviceIdProvider registrationProvider,
	                                    final RegistrationComponent.RegistrationComponentImpl.RegistrationSettingsProvider sessionProvider,
	                                    final RegistrationComponent.RegistrationComponentImpl.RegistrationServiceManagerProvider coreProvider) {
		this.flowProvider = flowProvider;
		this.accountsProvider = accountsProvider;
		this.registrationProvider = registrationProvider;
		this.sessionProvider = sessionProvider;
		this.coreProvider = coreProvider;
	}

	/**
	 * Pulls the tracker, config, device identifier, settings and service manager in that order,
	 * matching the presenter's constructor parameters. A provider that throws stops construction.
	 */
	public Object get() {
		return new RegistrationPresenter(
		    (CompositeAnalyticsTracker) this.flowProvider.get(),
		        (AppConfig) this.accountsProvider.get(),
		    (DeviceIdentifier) this.registrationProvider.get(),
		    (AppSettings) this.sessionProvider.get(),
		    (ServiceManager) this.coreProvider.get());
	}
}
