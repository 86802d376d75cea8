/*
 * Dagger factory that wraps a CatalogRepository from its provider in a new BookRepositoryHolder on
 * every get().
 */
package app.factories;

import app.catalog4.CatalogRepository;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class SourceFactory implements Factory {
    public final Provider<CatalogRepository> catalogRepository;

    public SourceFactory(final Factory factory) {
        this.catalogRepository = factory;
    }

    @Override
    public final Object get() {
        return new BookRepositoryHolder(this.catalogRepository.get());
    }
}
