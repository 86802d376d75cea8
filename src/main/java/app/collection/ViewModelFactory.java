package app.collection;

import cy.a_2;

import lw.f_2;

import app.downloads.StringResolver;

/**
 * Creates a new CollectionViewModel on each get() from the current StringResolver.
 */
public final class ViewModelFactory implements f_2 {

    public final a_2<StringResolver> modelProvider;

    public ViewModelFactory(a_2<StringResolver> modelProvider) {
        this.modelProvider = modelProvider;
    }

    @Override
    public final Object get() {
        StringResolver model = this.modelProvider.get();
        return new CollectionViewModel(model);
    }
}
