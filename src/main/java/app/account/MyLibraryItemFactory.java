/*
 * Dagger factory that assembles a BooksDataSourceImpl on every get(). The constructor only keeps
 * four providers. get() pulls a config, a books API, the service manager and a reachability
 * checker, then passes them on.
 */
package app.account;

import books.BooksApi;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.config.AppConfig2;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.downloads.ServiceReachability;

public final class MyLibraryItemFactory implements Factory {
    public final Provider<AppConfig2> serviceProvider;
    public final Provider<BooksApi> dataProvider;
    public final Provider<ServiceManager> appProvider;
    public final Provider<ServiceReachability> networkProvider;

    public MyLibraryItemFactory(Provider<AppConfig2> serviceProvider, Provider<BooksApi> dataProvider, Provider<ServiceManager> appProvider, Provider<ServiceReachability> networkProvider) {
        this.serviceProvider = serviceProvider;
        this.dataProvider = dataProvider;
        this.appProvider = appProvider;
        this.networkProvider = networkProvider;
    }

    @Override
    public final Object get() {
        AppConfig2 config = this.serviceProvider.get();
        BooksApi api = this.dataProvider.get();
        ServiceManager app = this.appProvider.get();
        ServiceReachability network = this.networkProvider.get();
        // Arguments go in the order config, API, service manager, reachability, which must stay
        // aligned with the BooksDataSourceImpl constructor.
        return new BooksDataSourceImpl(config, api, app, network);
    }
}
