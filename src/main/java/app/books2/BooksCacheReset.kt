package app.books2

import app.config.AppConfig
import app.config.AppSettings
import app.db2.BookmarkDao

class BooksCacheReset(
    val appConfiguration: AppConfig,
    val userSettings: AppSettings,
    val booksDbAdapter: BookmarkDao
) {
    // Clears the cached books tables once the configured interval has passed; returns true if cleared
    fun clearStaleBooksCache(): Boolean {
        val currentTime = System.currentTimeMillis()
        val cacheResetTime = userSettings.statePrefs.getLong("books_reset_cache_time", 0L)
        // Elapsed time is compared in milliseconds; with no stored time (0) the first call always
        // clears.
        return if (currentTime - cacheResetTime < appConfiguration.catalogSettings.booksResetInterval) {
            false
        } else {
            val db = booksDbAdapter.databaseHelper
            // Every row of each books table is removed; the tables themselves remain.
            db.getDatabase().delete("books_catalog", null, null)
            db.getDatabase().delete("book_entity", null, null)
            db.getDatabase().delete("book_series", null, null)
            db.getDatabase().delete("book_entity_category", null, null)
            db.getDatabase().delete("book_entity_contributor", null, null)
            db.getDatabase().delete("book_entity_content", null, null)
            db.getDatabase().delete("book_entity_reference", null, null)
            // The new reset time is read after the deletes, so the interval counts from when
            // clearing finished.
            val newResetTime = System.currentTimeMillis()
            userSettings.statePrefs.edit().putLong("books_reset_cache_time", newResetTime).apply()
            true
        }
    }
}
