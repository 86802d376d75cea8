/*
 * Dagger factory that returns a fresh CollectionViewModel on each get(), giving it the
 * StringResolver that its one stored provider yields at call time.
 */
package app.collection;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.downloads.StringResolver;

public final class ViewModelFactory implements Factory {

    public final Provider<StringResolver> modelProvider;

    public ViewModelFactory(Provider<StringResolver> modelProvider) {
        this.modelProvider = modelProvider;
    }

    @Override
    public final Object get() {
        StringResolver model = this.modelProvider.get();
        return new CollectionViewModel(model);
    }
}
