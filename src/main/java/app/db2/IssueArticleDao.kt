/*
 * Stores a library item's articles in the issue_articles table. Each element of the JSON array is
 * parsed only to take its display title as article_id, and is saved beside the item's cid and its
 * raw JSON text. All inserts share one transaction on the database opened from the holder.
 */
package app.db2

import android.content.ContentValues

import app.article3.ArticleParser
import app.downloads.DatabaseHolder
import app.library.LibraryItem

import com.google.gson.JsonArray

import app.logging.Logger2

class IssueArticleDao(val databaseHelper: DatabaseHolder) : BaseDao() {

    fun insertArticles(myLibraryItem: LibraryItem, json: JsonArray) {
        val db = databaseHelper.openDatabase()
        db.beginTransaction()
        try {
            for (jsonElement in json) {
                try {
                    val article = ArticleParser.parseArticle(jsonElement.asJsonObject)
                    val contentValues = ContentValues().apply {
                        put("article_id", article.displayTitle)
                        put("cid", myLibraryItem.cid)
                        put("article_json", jsonElement.toString())
                    }
                    db.insertOrThrow("issue_articles", null, contentValues)
                } catch (e: Throwable) {
                    Logger2.instance.d(e)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger2.instance.d(e)
        } finally {
            // This commits only if setTransactionSuccessful was reached; otherwise the inserts are
            // rolled back.
            db.endTransaction()
        }
    }
}
