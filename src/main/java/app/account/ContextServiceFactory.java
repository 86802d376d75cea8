/*
 * Dagger factory that returns a new UserFullInfoLoader on each get(), built from the Context that
 * its single stored provider supplies at that moment.
 */
package app.account;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContextServiceFactory implements Factory {
    public final Provider<Context> contextProvider;

    public ContextServiceFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        Context ctx = this.contextProvider.get();
        return new UserFullInfoLoader(ctx);
    }
}
