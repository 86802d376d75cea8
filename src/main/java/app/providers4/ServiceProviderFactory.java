/*
 * Dagger Factory that asks its TimeZoneProviderFactory for a TimeZoneProvider and wraps it in a
 * new ServiceProvider on every get call.
 */
package app.providers4;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceProviderFactory implements Factory {
  public final Provider<TimeZoneProvider> provider;

  public ServiceProviderFactory(TimeZoneProviderFactory factory) {
    this.provider = (Provider<TimeZoneProvider>) (Provider) factory;
  }

  @Override public final Object get() {
    // With TimeZoneProviderFactory's get, each call here also builds a fresh TimeZoneProvider.
    TimeZoneProvider timeZoneProvider = provider.get();
    return new ServiceProvider(timeZoneProvider);
  }
}
