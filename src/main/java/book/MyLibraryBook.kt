/*
 * Represents a book entry in the library on top of LibraryItem. The Book and its BookContent are
 * mirrored into additionalRawData as BookWrapper JSON each time either is set, and the JSON
 * constructor parses that form back. delete() removes the item from media, the library table and
 * the books table at once. It then hands page, index, statistics, cache and search cleanup to a
 * background task.
 */
package book

import android.database.sqlite.SQLiteDatabase
import app.di5.AppRoot
import app.downloads.DatabaseHolder
import app.downloads.TaskExecutor
import app.article2.Issue
import app.storage2.GsonProvider
import app.articleindex.ArticleIndexTable
import books.Book
import books.BookContent
import books.BookWrapper
import com.evsanor.pressreader.android.core.catalog.Issue as CatalogIssue
import streams.IoUtils
import app.library.LibraryItem
import app.logging.Logger2 as Logger
import mylibrary.MyLibraryItemDbAdapter
import mylibrary.MyLibraryStatsDbAdapter
import pagedb.PagesTable

class MyLibraryBook : LibraryItem {
    private val bookItem: BookItem
    /**
     * Setting a non-null book re-serializes it with the current info; setting null leaves
     * additionalRawData as it was.
     */
    var libraryBook: Book? = null
        set(libraryBook) {
            field = libraryBook
            libraryBook?.let {
                additionalRawData = GsonProvider.gsonLegacyDate.toJson(BookWrapper(it, libraryBookInfo), BookWrapper::class.java)
            }
        }
    /** The ids of the licenses the book holds: the current one. */
    val codes = ArrayList<String?>()

    /** Set while the library has still to be told that the book changed. */
    var pendingChange = false

    /**
     * Serialized only while libraryBook is set, so info assigned before a book is not written
     * until the book's setter runs.
     */
    var libraryBookInfo: BookContent? = null
        set(libraryBookInfo) {
            field = libraryBookInfo
            libraryBook?.let {
                additionalRawData = GsonProvider.gsonLegacyDate.toJson(BookWrapper(it, libraryBookInfo), BookWrapper::class.java)
            }
        }
    /**
     * Empty when no book is loaded; getIssueId then also returns an empty id.
     */
    override val cid: String
        get() = libraryBook?.cid ?: ""
    override fun getUrl(): String = ""
    override fun getIssueInfo(): Issue = bookItem
    /**
     * Prefixes the cid with book_id_, e.g. cid abc -> book_id_abc.
     */
    override fun getIssueId(): String = libraryBook?.cid?.let { "book_id_" + it } ?: ""
    override val issueVersion: Int
        get() = 0
    override val previewUrl: String?
        get() = libraryBook?.previewUrl
    override fun getFallbackName(): String = ""
    override var serviceName: String?
        get() = ""
        set(value) {}
    override var title: String?
        get() = libraryBook?.title ?: ""
        set(value) {}
    override val isSponsored: Boolean
        get() = libraryBook?.isSponsored == true
    /**
     * A syncing item is reset first. The books row is deleted by cid; a failure there is logged
     * and does not stop the rest, and a null database skips that step.
     */
    override fun delete() {
        if (isSyncing()) resetState()
        AppRoot.getInstance().getMedia().removeItem(this, true)
        MyLibraryItemDbAdapter.delete(this)
        val cid = this.cid
        val databaseHelper: DatabaseHolder = AppRoot.getInstance().dataStorage
        val database: SQLiteDatabase? = databaseHelper.getDatabase()
        database?.let {
            try {
                it.delete("books", "cid=?", arrayOf(cid))
            } catch (e: Exception) {
                Logger.tree.error(e)
            }
        }
        // The remaining cleanup runs on the shared executor, so delete() returns before it
        // finishes.
        TaskExecutor.commonExecutor.execute(BookDeleteTask(this))
    }

    class BookDeleteTask(val mItem: LibraryItem) : TaskExecutor.CancellableTask() {
        override fun run() {
            PagesTable.deletePagesFor(mItem)
            ArticleIndexTable.deleteFor(mItem)
            MyLibraryStatsDbAdapter.deleteStatistics(mItem.issueId)
            mItem.deleteCache()
            IoUtils.delete(mItem.cacheDir)
            AppRoot.getInstance().getSearch().removeIssue(mItem)
        }
    }

    /**
     * additionalRawData starts as the given json, and parsing then goes through the setters, which
     * replace it with a fresh serialization. A null json, or one that parses to null, leaves the
     * book and info null.
     */
    constructor(json: String?) {
        // Each constructor assigns bookItem first, since it is a val with no initializer.
        bookItem = BookItem(this)
        publicationType = CatalogIssue.PublicationType.Book
        additionalRawData = json
        requiredFlags = 128
        if (json != null) {
            val wrapper = GsonProvider.gsonLegacyDate.fromJson(json, BookWrapper::class.java)
            if (wrapper != null) {
                libraryBook = wrapper.book
                libraryBookInfo = wrapper.info
            }
        }
    }

    /**
     * The book setter runs while info is still null and serializes without it. The info setter
     * then serializes both, so the final JSON holds the pair.
     */
    constructor(libraryBook: Book, info: BookContent?) {
        bookItem = BookItem(this)
        publicationType = CatalogIssue.PublicationType.Book
        additionalRawData = GsonProvider.gsonLegacyDate.toJson(BookWrapper(libraryBook, info), BookWrapper::class.java)
        requiredFlags = 128
        this.libraryBook = libraryBook
        libraryBookInfo = info
    }
}
