/*
 * Reads one issue's stored article JSON from the issue_articles table, through the database of the
 * IssueArticleDao, into a map.
 */
package app.catalog3

import app.db2.BaseDao
import app.db2.IssueArticleDao
import app.library.LibraryItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Gives the catalog's stored article lists (table issue_articles) to those who clear them. */
class CatalogRefresher(val articleDao: IssueArticleDao) {

    /** The issue's stored article JSON, keyed by article id (its display title). */
    fun loadArticleJson(item: LibraryItem): HashMap<String, JsonObject> {
        val result = HashMap<String, JsonObject>()
        // Rows are matched on the item's cid; a null cursor gives an empty map.
        val cursor = BaseDao.query(articleDao.databaseHelper.database, "issue_articles",
            arrayOf("article_id", "article_json"), "cid=?", arrayOf(item.cid), null) ?: return result
        cursor.use {
            while (it.moveToNext()) {
                // Each stored text is parsed as an object, so JSON that is not an object throws; a
                // later row with the same article_id replaces an earlier one.
                result[it.getString(0)] = JsonParser.parseString(it.getString(1)).asJsonObject
            }
        }
        return result
    }
}
