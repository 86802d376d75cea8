/*
 * Makes a new IssueArticleDao on each get over the shared database holder.
 */
package app.di5

import app.db2.IssueArticleDao
import app.downloads.DatabaseHolder
import dagger.internal.Factory
import javax.inject.Provider
class PersistenceFactory(
    val module: ContextModule,
    val databaseHolderProvider: Provider<DatabaseHolder>,
) : Factory<IssueArticleDao> {

    override fun get(): IssueArticleDao {
        val holder = databaseHolderProvider.get()
        return IssueArticleDao(holder)
    }
}
