package book

import android.database.sqlite.SQLiteDatabase
import app.di5.AppRoot
import app.downloads.DatabaseHolder
import app.downloads.TaskExecutor
import app.issues.Issue
import app.storage2.GsonProvider
import app.articleindex.ArticleIndexTable
import books.Book
import books.BookContent
import books.BookWrapper
import com.evsanor.pressreader.android.core.catalog.Publication
import streams.IoUtils
import app.library.LibraryItem
import app.logging.Logger2 as Logger
import mylibrary.MyLibraryItemDbAdapter
import mylibrary.MyLibraryStatsDbAdapter
import pagedb.PagesTable

class MyLibraryBook : LibraryItem {
    private val bookItem: BookItem
    /**
     * Setting the book refreshes serializedJson from the book and the current info. A null book
     * leaves the old JSON unchanged.
     */
    var libraryBook: Book? = null
        set(libraryBook) {
            field = libraryBook
            libraryBook?.let {
                serializedJson = GsonProvider.gsonLegacyDate.toJson(BookWrapper(it, libraryBookInfo), BookWrapper::class.java)
            }
        }
    var libraryBookInfo: BookContent? = null
        set(libraryBookInfo) {
            field = libraryBookInfo
            libraryBook?.let {
                serializedJson = GsonProvider.gsonLegacyDate.toJson(BookWrapper(it, libraryBookInfo), BookWrapper::class.java)
            }
        }
    override fun getCid(): String = libraryBook?.cid ?: ""
    override fun getUrl(): String = ""
    override fun getIssueInfo(): Issue = bookItem
    override fun getIssueId(): String = libraryBook?.cid?.let { "book_id_" + it } ?: ""
    override fun getIssueVersion(): Int = 0
    override fun getPreviewUrl(): String? = libraryBook?.previewUrl
    override fun getFallbackName(): String = ""
    override fun getServiceName(): String = ""
    override fun getTitle(): String = libraryBook?.title ?: ""
    override fun isSponsored(): Boolean = libraryBook?.isSponsored == true
    /**
     * Runs in order: local state and media, then the item record, then the books row, all
     * synchronously. Pages, articles, stats and cache files are cleared later on the common
     * executor.
     */
    override fun delete() {
        if (isSyncing) resetState()
        AppRoot.getInstance().getMedia().remove(this, true)
        MyLibraryItemDbAdapter.delete(this)
        val cid = getCid()
        val databaseHelper: DatabaseHolder = AppRoot.getInstance().databaseHelper!!
        val database: SQLiteDatabase? = databaseHelper.getDatabase()
        database?.let {
            try {
                // A failed row delete is logged only, so the rest of the cleanup still runs.
                it.delete("books", "cid=?", arrayOf(cid))
            } catch (e: Exception) {
                Logger.tree.error(e)
            }
        }
        TaskExecutor.commonExecutor.execute(BookDeleteTask(this))
    }

    class BookDeleteTask(val mItem: LibraryItem) : TaskExecutor.CancellableTask() {
        override fun run() {
            PagesTable.deletePagesFor(mItem)
            ArticleIndexTable.deleteFor(mItem)
            MyLibraryStatsDbAdapter.deleteStatistics(mItem.issueId)
            mItem.deleteCache()
            IoUtils.delete(mItem.cacheDir)
            AppRoot.getInstance().getSearch().remove(mItem)
        }
    }

    /**
     * JSON that parses to null leaves both book and info null, so getCid returns "" in that case.
     */
    constructor(json: String?) {
        bookItem = BookItem(this)
        setPublicationType(Publication.PublicationType.Book)
        setSerializedJson(json)
        // Flag 128 (0x80) is the same bit BookDownloadJob tests to decide whether the file
        // download runs.
        setFlags(128)
        if (json != null) {
            val wrapper = GsonProvider.gsonLegacyDate.fromJson(json, BookWrapper::class.java)
            if (wrapper != null) {
                libraryBook = wrapper.book
                libraryBookInfo = wrapper.info
            }
        }
    }

    constructor(libraryBook: Book, info: BookContent?) {
        bookItem = BookItem(this)
        setPublicationType(Publication.PublicationType.Book)
        setSerializedJson(GsonProvider.gsonLegacyDate.toJson(BookWrapper(libraryBook, info), BookWrapper::class.java))
        setFlags(128)
        this.libraryBook = libraryBook
        libraryBookInfo = info
    }
}
