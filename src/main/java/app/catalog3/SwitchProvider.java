/*
 * Factory that chooses what to build by kind: 0 yields a CatalogRefresher over source's
 * IssueArticleDao, and any other value yields a ViewModelFactory over source's Map. source.get is
 * called anew on each get.
 */
package app.catalog3;

import java.util.Map;

import app.db2.IssueArticleDao;
import app.di5.ViewModelFactory;

public final class SwitchProvider implements dagger.internal.Factory {
    public final int kind;

    public final javax.inject.Provider source;

    public SwitchProvider(final javax.inject.Provider source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object get() {
        switch (kind) {
            case 0:
                return new CatalogRefresher((IssueArticleDao) source.get());

            default:
                return new ViewModelFactory((Map) source.get());
        }
    }
}
