/*
 * Dagger factory that builds a new LibraryRepository on each get(), from a CatalogRepository and a
 * MyLibraryCatalog pulled from the two providers stored at construction.
 */
package app.factories;

import app.catalog4.CatalogRepository;
import app.di5.AppComponent2;
import app.library.MyLibraryCatalog;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class PairFactory implements Factory {
    public final Provider<CatalogRepository> catalogRepository;
    public final Provider<MyLibraryCatalog> data;

    public PairFactory(final Factory factory, final AppComponent2.Providers.ClockProvider data) {
        this.catalogRepository = factory;
        this.data = data;
    }

    @Override
    public final Object get() {
        return new LibraryRepository(this.catalogRepository.get(), this.data.get());
    }
}
