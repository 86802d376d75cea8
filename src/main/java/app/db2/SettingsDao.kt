/*
 * Keeps a database holder reference and adds no members beyond BaseDao.
 */
package app.db2

import app.downloads.DatabaseHolder

class SettingsDao(val databaseHelper: DatabaseHolder) : BaseDao() {

}
