/*
 * Dagger factory that returns a fresh NewspaperCategoryDao on each get, while Holder creates one
 * shared factory instance the first time it is accessed.
 */
package app.db2;

import dagger.internal.Factory;

public final class NewspaperCategoryDaoFactory implements Factory {

    @Override
    public final Object get() {
        return new NewspaperCategoryDao();
    }

    public static final class Holder {
        public static final NewspaperCategoryDaoFactory instance = new NewspaperCategoryDaoFactory();
    }
}
