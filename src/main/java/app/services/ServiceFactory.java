/*
 * Dagger factory that builds a new DeliverySubscriptionViewModel on every get(), passing it a
 * StringResolver taken from the stored provider.
 */
package app.services;

import app.downloads.StringResolver;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class ServiceFactory implements Factory {
    public final Provider<StringResolver> stringResolver;

    public ServiceFactory(final Factory factory) {
        this.stringResolver = factory;
    }

    @Override
    public final Object get() {
        return new DeliverySubscriptionViewModel(this.stringResolver.get());
    }
}
