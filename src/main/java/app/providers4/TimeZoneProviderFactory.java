/*
 * Dagger Factory that wraps the ServiceReachability from its provider in a new TimeZoneProvider on
 * every get call.
 */
package app.providers4;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.downloads.ServiceReachability;

public final class TimeZoneProviderFactory implements Factory {
  public final Provider<ServiceReachability> provider;

  public TimeZoneProviderFactory(Factory provider) {
    this.provider = provider;
  }

  @Override public final Object get() {
    // The provider is read on each call, so any scoping comes from the provider passed in.
    ServiceReachability serviceReachabilityStore = provider.get();
    return new TimeZoneProvider(serviceReachabilityStore);
  }
}
