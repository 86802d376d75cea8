/*
 * Keeps a database holder reference and adds no members beyond BaseDao.
 */
package app.db2

import app.downloads.DatabaseHolder

class BookmarkDao(val databaseHelper: DatabaseHolder) : BaseDao() {

}
