package app.publications.hub;

import app.catalog.load.PublicationsSearchViewModel;
import app.downloads.StringResolver;

/**
 * Creates a new PublicationSearchViewModel per get(), wrapping a PublicationsSearchViewModel
 * obtained from its provider.
 */
public final class ProfileFactory implements lw.f_2 {
    public final cy.a_2<StringResolver> stringResolverProvider;
    public final cy.a_2<PublicationsSearchViewModel> publicationsSearchViewModelProvider;

    public ProfileFactory(cy.a_2<StringResolver> stringResolverProvider, cy.a_2<PublicationsSearchViewModel> publicationsSearchViewModelProvider) {
        this.stringResolverProvider = stringResolverProvider;
        this.publicationsSearchViewModelProvider = publicationsSearchViewModelProvider;
    }

    @Override
    public final Object get() {
        return new PublicationSearchViewModel(this.stringResolverProvider.get(), this.publicationsSearchViewModelProvider.get());
    }
}
