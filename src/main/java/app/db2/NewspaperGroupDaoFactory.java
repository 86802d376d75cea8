/*
 * Dagger factory that resolves the DatabaseHolder provider on every get and wraps it in a new
 * NewspaperGroupDao, so each call returns a separate DAO instance.
 */
package app.db2;

import app.downloads.DatabaseHolder;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NewspaperGroupDaoFactory implements Factory {

    public final Provider<DatabaseHolder> databaseProvider;

    public NewspaperGroupDaoFactory(Provider<DatabaseHolder> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public final Object get() {
        DatabaseHolder databaseHolder = databaseProvider.get();
        return new NewspaperGroupDao(databaseHolder);
    }
}
