/*
 * Keeps a local database copy of the books catalog. All books tables are wiped once an interval
 * stored in preferences has passed, books are upserted as JSON rows keyed by id, and each filter
 * keeps an ordered list of book ids. All stored books can be read back. cacheReset stores the
 * page's books before listing them under the filter, so every listed id has a row in book_entity.
 */
package app.books2

import app.config.AppConfig
import app.config.AppSettings
import app.db2.BaseDao
import app.db2.BookmarkDao
import app.storage2.GsonProvider
import android.content.ContentValues
import books.Book
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

class BooksCacheReset(
    val appConfiguration: AppConfig,
    val userSettings: AppSettings,
    val booksDbAdapter: BookmarkDao
) {
    // Clears the cached books tables once the configured interval has passed; returns true if cleared
    fun clearStaleBooksCache(): Boolean {
        val currentTime = System.currentTimeMillis()
        // A missing stored time reads as 0, so the first call clears the tables unless the
        // interval is larger than the current epoch milliseconds.
        val cacheResetTime = userSettings.statePrefs.getLong("books_reset_cache_time", 0L)
        // Example: an interval of 3,600,000 ms and a last reset 1,000,000 ms ago gives 1,000,000 <
        // 3,600,000, so nothing is deleted and false is returned.
        return if (currentTime - cacheResetTime < appConfiguration.catalogSettings.booksResetInterval) {
            false
        } else {
            val db = booksDbAdapter.databaseHelper
            db.getDatabase().delete("books_catalog", null, null)
            db.getDatabase().delete("book_entity", null, null)
            db.getDatabase().delete("book_series", null, null)
            db.getDatabase().delete("book_entity_category", null, null)
            db.getDatabase().delete("book_entity_contributor", null, null)
            db.getDatabase().delete("book_entity_content", null, null)
            db.getDatabase().delete("book_entity_reference", null, null)
            // The new reset time is read after the deletes, so the next interval counts from when
            // clearing finished.
            val newResetTime = System.currentTimeMillis()
            userSettings.statePrefs.edit().putLong("books_reset_cache_time", newResetTime).apply()
            true
        }
    }

    /** Stores each book under its id, replacing the one stored before. */
    fun upsertBooks(books: List<Book>) {
        // A null database skips every write.
        val db = booksDbAdapter.databaseHelper.getDatabase() ?: return
        for (book in books) {
            db.replace("book_entity", null, ContentValues().apply {
                put("id", book.id)
                put("cid", book.cid)
                put("book_json", GsonProvider.gson.toJson(book))
            })
        }
    }

    /** The books a filter lists (its key; "" without one) become the page's books, in the page's order. */
    fun cacheReset(filter: NewspaperFilter?, page: BooksPagedResult) {
        val db = booksDbAdapter.databaseHelper.getDatabase() ?: return
        upsertBooks(page.items)
        val key = filter?.filterId.orEmpty()
        // Old rows for the key go first, so a shorter page leaves nothing stale behind: 5 stored
        // rows and a 3-book page leave only positions 0 to 2.
        db.delete("books_catalog", "filter_key = ?", arrayOf(key))
        page.items.forEachIndexed { position, book ->
            db.insert("books_catalog", null, ContentValues().apply {
                put("filter_key", key)
                put("position", position)
                put("book_id", book.id)
            })
        }
    }

    /** Every stored book. */
    fun observeCatalog(): Single<List<Book>> = Single.fromCallable {
        val books = ArrayList<Book>()
        // Only book_entity is read, so the result ignores filters and catalog order. A null cursor
        // gives an empty list, and use closes the cursor after the loop.
        BaseDao.query(booksDbAdapter.databaseHelper.getDatabase(), "book_entity", arrayOf("book_json"), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                books.add(GsonProvider.gson.fromJson(cursor.getString(0), Book::class.java))
            }
        }
        books
    }
}
