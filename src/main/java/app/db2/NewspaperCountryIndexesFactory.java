/*
 * Dagger factory that produces a new NewspaperCountryIndexes on each get, with a Holder class that
 * lazily supplies one shared factory.
 */
package app.db2;

import dagger.internal.Factory;

public final class NewspaperCountryIndexesFactory implements Factory {

    @Override
    public final Object get() {
        return new NewspaperCountryIndexes();
    }

    public static final class Holder {
        public static final NewspaperCountryIndexesFactory instance = new NewspaperCountryIndexesFactory();
    }
}
