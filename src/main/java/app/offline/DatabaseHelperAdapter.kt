/*
 * BaseDao subclass that only carries a DatabaseHolder for callers.
 */
package app.offline

import app.db2.BaseDao
import app.downloads.DatabaseHolder

class DatabaseHelperAdapter(val databaseHelper: DatabaseHolder) : BaseDao()
