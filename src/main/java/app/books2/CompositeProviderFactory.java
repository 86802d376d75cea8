/*
 * Dagger Factory that builds a new BooksRepository on every get call, pulling a ServiceManager, a
 * BooksServices and an OnlineTokenProvider from its three providers in that order. The
 * ClientFactory passed to the constructor is kept as the source of the OnlineTokenProvider.
 */
package app.books2;

import app.books.BooksServices;
import app.catalog2.ClientFactory;
import app.catalog2.OnlineTokenProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class CompositeProviderFactory implements Factory {
  public final Provider<ServiceManager> appProvider;
  public final Provider<BooksServices> lifecycleProvider;
  public final Provider<OnlineTokenProvider> settingsProvider;

  public CompositeProviderFactory(Provider provider, Provider provider2, ClientFactory factory) {
    this.appProvider = provider;
    this.lifecycleProvider = provider2;
    this.settingsProvider = (Provider<OnlineTokenProvider>) (Provider) factory;
  }

  @Override public final Object get() {
    ServiceManager serviceManager = appProvider.get();
    BooksServices lifecycle = lifecycleProvider.get();
    OnlineTokenProvider onlineTokenProvider = settingsProvider.get();
    // The three values are passed by position, so their order here must match BooksRepository's
    // constructor.
    return new BooksRepository(serviceManager, lifecycle, onlineTokenProvider);
  }
}
