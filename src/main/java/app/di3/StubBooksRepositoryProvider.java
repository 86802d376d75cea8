/*
 * A Dagger factory whose get builds a new StubBooksRepository on each call. ViewModelComponent
 * wraps it in DoubleCheck, so one instance is shared per component.
 */
package app.di3;

import dagger.internal.Factory;

import app.account.StubBooksRepository;

import modules.ConfigModule;

public final class StubBooksRepositoryProvider implements Factory {
    public final ConfigModule configModule;

    public StubBooksRepositoryProvider(final ConfigModule module) {
        configModule = module;
    }

    @Override
    public final Object get() {
        return new StubBooksRepository();
    }
}
