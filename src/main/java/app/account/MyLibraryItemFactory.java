package app.account;

import books.BooksApi;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.config.AppConfig2;

import cy.a_2;

import lw.f_2;

import support.ServiceReachability;

/**
 * Creates a new BooksDataSourceImpl on each get(); every dependency is resolved per call, none
 * cached.
 */
public final class MyLibraryItemFactory implements f_2 {
    public final a_2<AppConfig2> serviceProvider;
    public final a_2<BooksApi> dataProvider;
    public final a_2<ServiceManager> appProvider;
    public final a_2<ServiceReachability> networkProvider;

    public MyLibraryItemFactory(a_2<AppConfig2> serviceProvider, a_2<BooksApi> dataProvider, a_2<ServiceManager> appProvider, a_2<ServiceReachability> networkProvider) {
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
        // Argument order matches the BooksDataSourceImpl constructor; the four providers have
        // distinct types, so a swap would not compile.
        return new BooksDataSourceImpl(config, api, app, network);
    }
}
