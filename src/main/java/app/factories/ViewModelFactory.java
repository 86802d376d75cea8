/*
 * Dagger factory that wraps a CatalogRepository from its provider in a new BookRepositoryWrapper
 * on every get() call.
 */
package app.factories;

import app.catalog4.CatalogRepository;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class ViewModelFactory implements Factory {
    public final Provider<CatalogRepository> catalogRepository;

    public ViewModelFactory(final Factory factory) {
        this.catalogRepository = factory;
    }

    @Override
    public final Object get() {
        return new BookRepositoryWrapper(this.catalogRepository.get());
    }
}
