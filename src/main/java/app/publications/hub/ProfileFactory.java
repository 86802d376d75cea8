/*
 * Dagger factory that builds a new PublicationSearchViewModel on every get(), taking a
 * StringResolver and a PublicationsSearchViewModel from its two providers.
 */
package app.publications.hub;

import app.catalog.load.PublicationsSearchViewModel;
import app.downloads.StringResolver;

public final class ProfileFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<StringResolver> stringResolverProvider;
    public final javax.inject.Provider<PublicationsSearchViewModel> publicationsSearchViewModelProvider;

    public ProfileFactory(javax.inject.Provider<StringResolver> stringResolverProvider, javax.inject.Provider<PublicationsSearchViewModel> publicationsSearchViewModelProvider) {
        this.stringResolverProvider = stringResolverProvider;
        this.publicationsSearchViewModelProvider = publicationsSearchViewModelProvider;
    }

    @Override
    public final Object get() {
        // Both providers are queried on each call, so whether the view models share dependencies
        // is decided by how those providers were made.
        return new PublicationSearchViewModel(this.stringResolverProvider.get(), this.publicationsSearchViewModelProvider.get());
    }
}
