/*
 * Dagger factory that builds an OnlineTokenProvider from a service manager and a reachability
 * tracker.
 */
package app.catalog2;

import app.downloads.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClientFactory implements Factory {
  public final Provider<ServiceManager> coreProvider;
  public final Provider<ServiceReachability> feedProvider;

  public ClientFactory(Provider<ServiceManager> serviceManagerProvider,
      Provider<ServiceReachability> serviceReachabilityProvider) {
    this.coreProvider = serviceManagerProvider;
    this.feedProvider = serviceReachabilityProvider;
  }

  @Override
  public final Object get() {
    // Each get() builds a new provider from the values the two Providers give at that moment; this
    // class caches nothing.
    return new OnlineTokenProvider(this.coreProvider.get(), this.feedProvider.get());
  }
}
