/*
 * Runs when the SAX parser ends an element and writes the pages gathered in the parser's
 * ApiOptions into the pages table. Everything happens in one transaction: old rows for the issue
 * are deleted, then one row is inserted per page. A failure midway therefore rolls back and keeps
 * the earlier rows.
 */
package pagesync

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.sax.EndElementListener
import app.di5.AppRoot

/**
 * Replaces the stored pages of an issue with the pages parsed from XML.
 */
class PageInsertListener(private val parser: ApiOptions) : EndElementListener {

    override fun end() {
        val pages = parser.pages ?: return
        val contentValues = ContentValues()

        val db: SQLiteDatabase? = AppRoot.getInstance().dataStorage.database
        if (db != null) {
            try {
                db.beginTransaction()
                if (pages.isNotEmpty()) {
                    // Only rows belonging to the first page's issue row id are removed before the
                    // inserts.
                    db.delete("pages", "my_library_item_id=?", arrayOf(pages[0].issueLayout.issue?.rowId.toString()))
                }
                for (page in pages) {
                    // One ContentValues is reused for every row, so clearing it drops the previous
                    // page's values.
                    contentValues.clear()
                    contentValues.put("my_library_item_id", page.issueLayout.issue?.rowId)
                    contentValues.put("page_number", page.pageIndex)
                    contentValues.put("page_name", page.pageLabel)
                    contentValues.put("section_name", page.section)
                    contentValues.put("width", page.rect.width)
                    contentValues.put("height", page.rect.height)
                    contentValues.put("zoom_scales", page.idsToString())
                    db.insert("pages", null, contentValues)
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                timber.log.Timber.e(e)
            } finally {
                db.endTransaction()
            }
        }
    }
}
