/*
 * Holds one library issue's catalog values, access flags and download state, and maps that state
 * onto files on disk and rows in the library database. The bits of stateFlags drive most of it.
 * setDownloading and cancelDownload set or clear the queue bits. Each isXValid getter checks the
 * file that belongs to one bit, and validateFiles clears the bits of files that fail. updateFlags
 * then sets bit 1 (downloaded) once the bits of requiredFlags allow it. State changes are written
 * through MyLibraryItemDbAdapter.updateState, keyed by rowId. Files live under getStorageDir,
 * which is cacheDir once resolveCacheDir has picked an external folder, and a per-issue folder
 * under the data directory otherwise.
 */
package app.library

import android.graphics.BitmapFactory
import android.text.TextUtils
import app.ads.AdvertisementCache
import app.ads.AdvertisementInfo
import app.catalog2.IssueRequests
import app.catalog2.ServiceUrls
import app.articleindex.ArticleIndexTable
import app.cache4.ServiceLocator
import app.di5.AppRoot
import app.download.IssueWrapper
import app.downloads.IssueRequestBuilder
import app.downloads.NetworkUtils

import app.downloads.StorageUtils
import app.downloads.TaskExecutor
import app.files.FileCacheEntry
import streams.IoUtils
import app.imageloader.SizeSnapper
import app.article2.Issue
import app.article2.IssueLayout
import com.evsanor.pressreader.android.core.layout.expunges.Expunge
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeLoader
import app.pages.PageRange
import com.google.gson.JsonElement
import app.downloads.Newspaper
import ep.odyssey.PdfDocument
import mylibrary.MyLibraryItemDbAdapter
import mylibrary.MyLibraryStatsDbAdapter
import pagedb.PagesTable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.Hashtable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile

open class LibraryItem : Newspaper, Cloneable, library.UserItem {

    /** Protection from deletion has no source in the catalog or the database, so no issue has it. */
    override val isProtected: Boolean
        get() = false

    @JvmField
    var isNotified: Boolean = false

    @JvmField
    var publicationType: com.evsanor.pressreader.android.core.catalog.Issue.PublicationType? = null

    @JvmField
    var isHiddenFromLibrary: Boolean = false

    /** No issue data hides the page highlights, so the reader's setting alone decides. */
    val highlightsHidden: Boolean
        get() = false

    override var schedule: String? = null

    @JvmField
    var isSample: Boolean = false

    @JvmField
    var advertisement: AdvertisementInfo? = null

    @JvmField
    var isLoaded: Boolean = false

    /**
     * Told of each accepted progress change by updateProgress; setProgressListener sets it and
     * clearListener drops it.
     */
    @JvmField
    var progressListener: ProgressCallback? = null

    @JvmField
    var isDirty: Boolean = false

    /**
     * Cache behind getIssueInfo. It is built on the first call from issueId, revision, title and
     * displayName and kept afterwards, so later changes to those fields do not reach it.
     */
    @JvmField
    var issueInfoValue: Issue? = null

    @JvmField
    var isPremium: Boolean = false

    @JvmField
    var notes: String? = null

    @JvmField
    var hasPdf: Boolean = false

    @JvmField
    var isCompleted: Boolean = false

    @JvmField
    var isPurchased: Boolean = false

    @JvmField
    var isLegacy: Boolean = false

    @JvmField
    var isSubscribed: Boolean = false

    @JvmField
    var isArchived: Boolean = false

    var isAvailable: Boolean = false

    @JvmField
    var isOffline: Boolean = false

    @JvmField
    var isExtra: Boolean = false

    @JvmField
    var isTrial: Boolean = false

    @JvmField
    var likesDisabled: Boolean = false

    /**
     * Counts failed file downloads (onDownloadError). A count above zero while the item is not
     * queued reads as a failed download, and any count above zero turns off radio support.
     */
    @JvmField
    var retryCount: Int = 0

    @JvmField
    var revision: Int = 0

    @JvmField
    var lockDate: Date? = null

    @JvmField
    var sortKey: String? = null

    @JvmField
    var size: Long = 0

    @JvmField
    var lastUpdated: Long = 0

    @JvmField
    var lastChecked: Long = 0

    /**
     * Filled once, by updateProgress, the first time the item is seen as downloaded; isNew
     * measures publishDate against it.
     */
    @JvmField
    var downloadDate: Date? = null

    @JvmField
    var hashKey: String? = null


    /**
     * issueVersion parses the characters at index 18 and 19 of this value, so it must be at least
     * 20 characters long whenever that getter runs.
     */
    @JvmField
    var issueId: String? = null

    @JvmField
    var publishDate: Date? = null

    /** The library keeps the item's expiration date as its publish date (MyLibraryItemDbAdapter); past it the item is expired. */
    val isExpired: Boolean
        get() = publishDate?.before(Date()) == true

    open override var title: String? = null

    var pageCount: Int = 0

    override var enableSmart: Boolean = false

    @JvmField
    var note: String? = null

    @JvmField
    var rawUrl: String? = null

    @JvmField
    var isBookmarked: Boolean = false

    @JvmField
    var fallbackName: String? = null

    open override var serviceName: String? = null

    @JvmField
    var displayName: String? = null

    @JvmField
    var isDisplayOnly: Boolean = false

    @JvmField
    var sortTitle: String? = null

    @JvmField
    var isPrivateIssue: Boolean = false

    @JvmField
    var imageUrl: String? = null

    @JvmField
    var local: Boolean = false

    /**
     * Set in this class only by resolveCacheDir. While it is non-null, getStorageDir returns it in
     * place of the per-issue folder under the data directory.
     */
    @JvmField
    var cacheDir: File? = null

    @JvmField
    var isFlagged: Boolean = false

    @JvmField
    var layout: IssueLayout? = null

    @JvmField
    var isHidden: Boolean = false

    @JvmField
    var isPinned: Boolean = false

    @JvmField
    var isRead: Boolean = false

    @JvmField
    var isMarked: Boolean = false

    @JvmField
    var year: Int = 0

    @JvmField
    var commentsDisabled: Boolean = false

    @JvmField
    var issueType: Int = 0

    @JvmField
    var pageRanges: MutableList<PageRange> = ArrayList()

    @JvmField
    val pendingCallbacks: ArrayList<Any?> = ArrayList()

    /**
     * Last reported download percentage. updateProgress only raises it unless forced, and
     * validateFiles resets it to 0.
     */
    @JvmField
    val progress: AtomicInteger = AtomicInteger()

    /**
     * Keyed by lower-cased absolute path. isFileValid records each file that opened as a zip, so a
     * later check of the same unchanged file does not reopen it.
     */
    @JvmField
    val fileCache: Hashtable<String, FileCacheEntry> = Hashtable()

    @JvmField
    var priority: Int = 2

    /**
     * Download state as read by the getters below: 1 downloaded, 2 syncing, 4 thumbnail, 8 layout,
     * 0x10 pages, 0x20 zooms, 0x40 pending, 0x80 PDF, 0x100 queued, 0x800 small pages, 0x1000
     * downloading.
     */
    @JvmField
    var stateFlags: AtomicInteger = AtomicInteger()

    override var expungeVersion: String? = ""

    @JvmField
    var displayMode: Int = -1

    @JvmField
    var sortIndex: Int = -1

    /**
     * Written by setProgress, which also hands the value to a SavePageTask on the common executor;
     * it starts at 1.
     */
    @JvmField
    var downloadStatus: Int = 1

    @JvmField
    var viewCount: Int = 0

    /**
     * Built with this item while the constructor is still running, so every field declared below
     * this one still holds its default when MyLibraryDownloadController's constructor sees the
     * item.
     */
    @Suppress("LeakingThis")
    @JvmField
    var stateMachine: ItemTask = MyLibraryDownloadController(this)

    @JvmField
    var lastIssueNumber: Int? = null

    // Bits that must all be set before the issue counts as completely downloaded
    @JvmField
    var requiredFlags: Int = (if (PdfDocument.isPDFSupported()) 128 else 32) or 0xa5c

    @JvmField
    var isVisible: Boolean = true

    /**
     * While true, the next setDownloading(true) posts an IssueWrapper event and clears this flag,
     * so within this class the event goes out once per item.
     */
    @JvmField
    var shouldNotify: Boolean = true

    // Columns of my_library_items and values of the activation and message responses
    @JvmField
    var rowId: Long = 0

    @JvmField
    var messageId: Long = 0

    @JvmField
    var messageDate: Long = 0

    @JvmField
    var sentTime: Long = 0

    @JvmField
    var serviceId: Long = 0

    @JvmField
    var sequenceNumber: Long? = null

    @JvmField
    var backgroundColor: Int = 0

    @JvmField
    var languageSupport: Int = 0

    @JvmField
    var soundDisabled: Int = 0

    @JvmField
    var layoutVersion: Int = 0

    @JvmField
    var encType: Int = 0

    @JvmField
    var disableFeature1: Int = 0

    @JvmField
    var width: Int = 0

    @JvmField
    var height: Int = 0

    @JvmField
    var pagesCount: Int = 0

    @JvmField
    var screenshotProtectionLevel: Int = 0

    @JvmField
    var itemCount: Int = 0

    @JvmField
    var sequence: Int = 0

    @JvmField
    var orderNumber: Int = 0

    @JvmField
    var pageNumber: Int = 0

    @JvmField
    var licenseUrls: ArrayList<String> = ArrayList()

    @JvmField
    var certificate: String? = null

    @JvmField
    var parentName: String? = null

    @JvmField
    var country: String? = null

    @JvmField
    var supplementName: String? = null

    @JvmField
    var parentCid: String? = null

    @JvmField
    var additionalRawData: String? = null

    /** The key the download host finds the item by: its issue id. */
    val downloadKey: String?
        get() = getIssueId()

    /** The expunge version the activation answer gives: the item's expungeVersion, which its page and cover addresses carry. */
    var expungeId: String?
        get() = expungeVersion
        set(value) { expungeVersion = value }

    /** The item's expunges as ExpungeSaver stored them; loadExpunges reads them. */
    @Volatile
    var expunges: List<Expunge>? = null

    /** Set while the downloader's expunges job (WrappedCancellable) runs for this item. */
    @JvmField
    val expungesArchiving = AtomicBoolean()

    fun loadExpunges() {
        // Wraps this item in a fresh IssueLayout and replaces expunges with whatever the loader
        // returns for it.
        expunges = ExpungeLoader.loadExpunges(IssueLayout(this))
    }

    fun isExpungesArchiving(): Boolean = expungesArchiving.get()

    @JvmField
    var code: String? = null

    @JvmField
    var ownerName: String? = null

    @JvmField
    var subtitle: String? = null

    @JvmField
    var localizedTitle: String? = null

    @JvmField
    var activationDate: Date? = null

    @JvmField
    var articleIndex: IssueLayout? = null

    @JvmField
    var isPaused: Boolean = false

    @JvmField
    var ignoreWifiOnly: Boolean = false

    @JvmField
    var allowAnyNetwork: Boolean = false

    @JvmField
    var isNotificationPending: Boolean = false

    @JvmField
    var isNotificationShown: Boolean = false

    @JvmField
    var preventCleanup: Boolean = false

    @JvmField
    var advice: Boolean = false

    @JvmField
    var excluded: Boolean = false

    @JvmField
    var rightToLeft: Boolean = false

    @JvmField
    var opened: Boolean = false

    @JvmField
    var smartflowDisabled: Boolean = false

    @JvmField
    var bookmarksRestricted: Boolean = false

    // No source of this build sets the next two: issues show ads as the config allows, and the
    // article menu asks the server for the publisher's restrictions before it offers its tools.
    @JvmField
    var adFree: Boolean = false

    @JvmField
    var hasContentRestrictions: Boolean = true

    @JvmField
    var pagePrintingDisabled: Boolean = false

    @JvmField
    var articlePrintingDisabled: Boolean = false

    @JvmField
    var articleEmailSharingDisabled: Boolean = false

    @JvmField
    var diggitDisabled: Boolean = false

    @JvmField
    var deliciousDisabled: Boolean = false

    @JvmField
    var facebookDisabled: Boolean = false

    @JvmField
    var twitterDisabled: Boolean = false

    @JvmField
    var livejournalDisabled: Boolean = false

    @JvmField
    var wordpressDisabled: Boolean = false

    @JvmField
    var evernoteDisabled: Boolean = false

    @JvmField
    var instapaperDisabled: Boolean = false

    @JvmField
    var onenoteDisabled: Boolean = false

    @JvmField
    var translationDisabled: Boolean = false

    @JvmField
    var translationDisabledByPublisher: Boolean = false

    @JvmField
    var copyArticleDisabled: Boolean = false

    @JvmField
    var voteDisabled: Boolean = false

    @JvmField
    var sampleContent: Boolean = false

    @JvmField
    var renewError: Boolean = false

    /** Cleared when an order of the issue succeeds. */
    var hasError: Boolean = false
    var isCancelled: Boolean = false

    @JvmField
    var purchaseAdvise: Boolean = false

    @JvmField
    var archiveFlag: Boolean = false

    @JvmField
    var translationEnabled: Boolean = false

    @JvmField
    var editionFlag: Boolean = false

    @JvmField
    var whiteMasthead: Boolean = false

    @JvmField
    var downloadEnabled: Boolean = false

    @JvmField
    var notificationEnabled: Boolean = false

    @JvmField
    var deletable: Boolean = false

    @JvmField
    var bannerEnabled: Boolean = false

    @JvmField
    var supplementsEnabled: Boolean = false

    @JvmField
    var favorite: Boolean = false

    @JvmField
    var radioEnabled: Boolean = false

    @JvmField
    var productFlag: Boolean = false

    @JvmField
    var audioEnabled: Boolean = false

    @JvmField
    var updated: Boolean = false

    @JvmField
    var active: Boolean = false

    /** True for a placeholder made where no stored item was found. */
    @JvmField
    var created: Boolean = false

    /** The issue's line under each article's headline (its title); loadMetadata fills it. */
    @JvmField
    var metadata: app.article2.TextBlock? = null

    fun loadMetadata() {
        // Uses title when displayName is null.
        metadata = app.article2.TextBlock(displayName ?: title)
    }

    open fun getSize(): Long? {
        return size
    }

    open val count: Int
        get() = pageCount

    open val pagesFolder: File
        get() = File(getStorageDir(true), "pages")

    open val pdfFolder: File
        get() = File(getStorageDir(true), "pdf")

    /**
     * A downloaded item always reports 100, whatever the counter holds.
     */
    fun getProgressPercent(): Int {
        return if (isDownloaded()) 100 else progress.get()
    }

    /**
     * Prefers a "cache" child of cacheDir and creates it if needed. When cacheDir is unset or the
     * folder cannot be made, it falls back to StorageUtils' "issue/<issue id>" subdirectory.
     */
    fun getCacheDir(): File {
        val base = cacheDir
        if (base != null) {
            val directory = File(base, "cache")
            if (directory.exists() || directory.mkdirs()) {
                return directory
            }
        }
        return StorageUtils.getSubDirectory("issue/" + getIssueId())
    }

    val smallPagesFolder: File
        get() = File(getStorageDir(true), "small_pages")

    val thumbnailFile: File
        get() = File(getStorageDir(true), "thumbnail")

    /**
     * The stored image of a page: [kind] names the image ("thumbnail", "thumbnail_toc"), [height] is
     * its height in pixels (0 for the page's own). The preferred file is in the item's cache folder,
     * the other one, which the preferred file replaces once written, in its storage folder.
     */
    fun getPageFile(pageIndex: Int, height: Int, kind: String, preferred: Boolean): File =
        File(if (preferred) getCacheDir() else getStorageDir(true), "${kind}_${pageIndex}_$height")

    open fun getThumbnailUrl(width: Int): String? {
        return createRequest(width)
    }

    /**
     * Builds the thumbnail address from two parts: the item service's thumbnail base URL, and an
     * IssueRequest made of cid, the issue's date string, issueVersion, expungeVersion and the
     * width passed through SizeSnapper.snapToScaleStep.
     */
    open fun createRequest(width: Int): String? {
        val builder = IssueRequestBuilder()
        return builder.build(object : IssueRequestBuilder.RequestSource {
            override fun serviceName(): String? {
                val service = AppRoot.getInstance().serviceManager.findService(this@LibraryItem.serviceName)
                return if (service != null) {
                    // blockingGet waits on the calling thread for the base URL. A service name the
                    // service manager does not know yields null.
                    ServiceUrls.thumbnailUrls(service).blockingGet()
                } else {
                    null
                }
            }

            override fun request(): IssueRequestBuilder.IssueRequest {
                return IssueRequestBuilder.IssueRequest(
                    cid,
                    1,
                    null,
                    getIssueInfo().dateString,
                    issueVersion,
                    expungeVersion,
                    SizeSnapper.snapToScaleStep(width),
                    null,
                    null
                )
            }
        })
    }

    val whiteMastheadFile: File
        get() = File(getStorageDir(true), "white-masthead")

    open fun getYear(): Int {
        return year
    }

    val zoomsFolder: File
        get() = File(getStorageDir(true), "zooms")

    /**
     * Bit 0x80 of stateFlags.
     */
    fun isPdfReady(): Boolean {
        return (stateFlags.get() and 0x80) != 0
    }

    /**
     * Bit 2 of stateFlags; waitForWifi clears it.
     */
    fun isSyncing(): Boolean {
        return (stateFlags.get() and 2) != 0
    }

    /** The state flags, under the name the download controller and the downloader use. */
    val status: AtomicInteger
        get() = stateFlags

    /** Bit 0x1000 is set while a download is active (see setDownloading). */
    fun isDownloading(): Boolean {
        return (stateFlags.get() and 0x1000) != 0
    }

    /** Neither downloading nor queued. */
    fun isStopped(): Boolean {
        return !isQueued()
    }

    /** Under the Wi-Fi-only setting without Wi-Fi: the item is not marked as syncing and waits for a connection change. */
    fun waitForWifi() {
        // Clears only the syncing bit and leaves the queue bits as they are, then stores the
        // result.
        stateFlags.set(stateFlags.get() and 2.inv())
        MyLibraryItemDbAdapter.updateState(stateFlags.get(), rowId)
    }

    fun saveStatus() {
        MyLibraryItemDbAdapter.updateState(stateFlags.get(), rowId)
    }

    /** A download attempt failed and the item is no longer queued. */
    fun isDownloadFailed(): Boolean = retryCount > 0 && !isQueued()

    /** A failed download attempt of one of the item's files. */
    fun onDownloadError() {
        retryCount++
    }

    fun isNew(): Boolean {
        if (downloadDate == null) {
            return false
        }
        val published = publishDate ?: return false
        // Returns true when publishDate lies less than 31536000000 ms after downloadDate, which
        // includes any publishDate earlier than the download. Example: publishDate 5000 ms after
        // downloadDate gives true.
        return published.time - downloadDate!!.time < 31536000000L
    }

    fun isDisplayable(): Boolean {
        // Display-only items and items with any lockDate count.
        return isDisplayOnly || lockDate != null
    }

    fun isQueued(): Boolean {
        // Bit 0x1000 on its own also counts as queued, so isBusy gives the same answer as this
        // method and isStopped is its exact opposite.
        return (stateFlags.get() and 0x1000) != 0 || (stateFlags.get() and 0x100) != 0
    }

    fun isDownloaded(): Boolean {
        // Private issues never count as downloaded, whatever bit 1 holds.
        return !isPrivateIssue && (stateFlags.get() and 1) != 0
    }

    open fun isLocal(): Boolean {
        return local
    }

    fun isPending(): Boolean {
        // Comparing against 64 tests the single bit 0x40; private issues are never pending.
        return !isPrivateIssue && (isDownloaded() || (stateFlags.get() and 0x40) == 64)
    }

    /**
     * Fetches comment and like counts for the given pages and writes them into the matching
     * articles of layout. It returns true only when the server answers with a JSON array.
     */
    fun loadArticles(vararg pages: Int): Boolean {
        // Nothing is fetched, and the result is false, when any of these holds: the device is
        // offline, there is no layout, the service is unknown or restricted, or comments and likes
        // are both disabled.
        if (NetworkUtils.isOnline() && layout != null) {
            val commentsOff = commentsDisabled
            val likesOff = likesDisabled
            val service = AppRoot.getInstance().serviceManager.findService(serviceName)
            if (service != null && !service.isRestricted && (!commentsOff || !likesOff)) {
                try {
                    // The request blocks the calling thread. Any throwable from the request or
                    // from parsing is logged and leads to false.
                    val metadata = IssueRequests.fetchPagesMetadata(service, getIssueId(), *pages).blockingGet() as JsonElement?
                    if (metadata != null && metadata.isJsonArray) {
                        val pagesArray = metadata.asJsonArray
                        var i = 0
                        while (i < pagesArray.size()) {
                            // Every page object must carry an "Articles" array. A page without one
                            // throws and ends the update with false, while articles of earlier
                            // pages stay updated.
                            val articles = pagesArray[i].asJsonObject.getAsJsonArray("Articles")
                            for (j in 0 until articles.size()) {
                                // Reads the mutable field again for each article; if it has become
                                // null, the method stops with false.
                                val currentLayout = layout ?: return false
                                val entry = articles[j].asJsonObject
                                // Articles are matched by RegionId, and entries with no matching
                                // article are skipped.
                                val article = currentLayout.findArticle(entry.getAsJsonPrimitive("RegionId").asString)
                                if (article != null) {
                                    article.title = entry.getAsJsonPrimitive("ArticleId").asString
                                    // With comments disabled, the count is set to 0 rather than
                                    // left at its old value.
                                    if (!commentsOff) {
                                        article.wordCount = entry.getAsJsonPrimitive("Comments").asInt
                                    } else {
                                        article.wordCount = 0
                                    }
                                    if (!likesOff) {
                                        // Writes the LikeIt and HateIt counts with a first
                                        // argument of 0; with likes disabled, all three values are
                                        // 0.
                                        article.setOffset(
                                            0,
                                            entry.getAsJsonPrimitive("LikeIt").asInt,
                                            entry.getAsJsonPrimitive("HateIt").asInt
                                        )
                                    } else {
                                        article.setOffset(0, 0, 0)
                                    }
                                }
                            }
                            i++
                        }
                        return true
                    }
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }
        }
        return false
    }

    open fun loadAsync(forceReload: Boolean): Single<*> {
        // Nothing runs until subscription; the callable then runs on RxJava's computation
        // scheduler.
        val callable = ComputeIssueCallable(this, forceReload)
        return Single.fromCallable(callable).subscribeOn(Schedulers.computation())
    }

    /**
     * Returns base/<issue id> when that folder already holds at least one non-empty regular file.
     * Otherwise it returns base/issues/<issue id> and creates that folder only when create is
     * true. Example: an empty base/<id> folder leads to base/issues/<id>.
     */
    fun getIssueDir(base: File?, create: Boolean): File {
        val issueDir = File(base, getIssueId())
        if (issueDir.exists()) {
            val files = issueDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    if (file.isFile && file.length() > 0) {
                        return issueDir
                    }
                }
            }
        }
        val legacy = File(base, "/issues/" + getIssueId())
        if (create) {
            legacy.mkdirs()
        }
        return legacy
    }

    fun isReady(): Boolean {
        // When the PDF bit is set and PDF is supported, the PDF folder check replaces the zooms
        // check. Thumbnail, pages, layout and small pages must pass too, and each of those getters
        // treats a part whose bit is clear as valid.
        return (if (isPdfReady() && PdfDocument.isPDFSupported()) isPdfValid else isZoomsValid) && getStorageDir(false) != null && isThumbnailValid && isPagesValid && isLayoutValid && isSmallPagesValid
    }

    open fun startDownload() {
        setDownloading(true)
    }

    val isLayoutValid: Boolean
        get() {
            // Bit 8 clear means no layout is expected, so there is nothing to check.
            if ((stateFlags.get() and 8) == 0) {
                return true
            }
            if (getStorageDir(false) == null) {
                return false
            }
            val layout = layoutFile
            // The layout must exist and open as a zip archive (isFileValid).
            return layout.exists() && isFileValid(layout)
        }

    /**
     * Changes the flags of the item held by the state machine, not this object directly, then
     * stores them.
     */
    open fun setDownloading(active: Boolean) {
        val task = stateMachine
        val item = task.item as LibraryItem
        if (active) {
            val flags = item.stateFlags
            // 0x1100 sets downloading (0x1000) and queued (0x100) together.
            flags.set(flags.get() or 0x1100)
        } else {
            val flags = item.stateFlags
            // Stopping keeps the item queued and clears only the downloading bit; for example,
            // 0x1101 becomes 0x101.
            flags.set((flags.get() or 0x100) and 0x1000.inv())
        }
        if (active && item.shouldNotify) {
            ServiceLocator.instance.post(IssueWrapper(item))
            item.shouldNotify = false
        }
        val itemId = item.rowId
        MyLibraryItemDbAdapter.updateState(item.stateFlags.get(), itemId)
        // Only after the state is stored is the controller told the step completed.
        task.complete()
    }

    open fun clearListener() {
        progressListener = null
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares pageRanges, progress, stateFlags,
     * fileCache and stateMachine with this item. Because the class implements Cloneable, the catch
     * only satisfies the checked exception.
     */
    public final override fun clone(): Any {
        try {
            return super.clone()
        } catch (e: CloneNotSupportedException) {
            Timber.e(e)
            throw AssertionError(e)
        }
    }

    val isPagesValid: Boolean
        get() {
            if ((stateFlags.get() and 0x10) == 0) {
                return true
            }
            if (getStorageDir(false) == null) {
                return false
            }
            val pages = pagesFolder
            return pages.exists() && isFileValid(pages)
        }

    open fun stopDownload() {
        cancelDownload()
    }

    val isPdfValid: Boolean
        get() {
            if (!isPdfReady()) {
                return false
            }
            if (getStorageDir(false) == null) {
                return false
            }
            val pdf = pdfFolder
            return pdf.exists()
        }

    open fun cancelDownload() {
        val task = stateMachine
        val item = task.item as LibraryItem
        // Clears both downloading and queued bits; for example, 0x1105 becomes 0x5. The controller
        // is refreshed only after the new state is stored.
        item.stateFlags.set(item.stateFlags.get() and 0x1100.inv())
        MyLibraryItemDbAdapter.updateState(item.stateFlags.get(), item.rowId)
        task.refresh(true)
    }

    val isSmallPagesValid: Boolean
        get() {
            if ((stateFlags.get() and 0x800) == 0) {
                return true
            }
            if (getStorageDir(false) == null) {
                return false
            }
            val smallPages = smallPagesFolder
            return smallPages.exists() && isFileValid(smallPages)
        }

    /**
     * Chooses the external storage folder again on each call. cacheDir is cleared first and stays
     * null unless two things hold: the selected folder has at least 100 MB (104857600 bytes) free,
     * and the issue folder under it can be read and written.
     */
    fun resolveCacheDir() {
        cacheDir = null
        val storage = AppRoot.getInstance().userSettings.selectedDir
        if (storage != null) {
            storage.mkdirs()
            // Only use the external location when at least 100 MB are available there
            if (StorageUtils.getStorageSize(storage, false) >= 100 * 1024 * 1024) {
                // create is true here, so the issues/<id> folder may be created on the external
                // storage.
                val dir = getIssueDir(storage, true)
                if (dir.exists() && dir.canRead() && dir.canWrite()) {
                    cacheDir = dir
                }
            }
        }
    }

    val isThumbnailValid: Boolean
        get() {
            if ((stateFlags.get() and 4) == 0) {
                return true
            }
            if (getStorageDir(false) == null) {
                return false
            }
            val thumbnail = thumbnailFile
            // inSampleSize 4 decodes at a quarter of the width and height, which keeps the check
            // light. A null bitmap means the file is not a readable image.
            BitmapFactory.Options().apply { inSampleSize = 4 }.also { options ->
                return thumbnail.exists() && BitmapFactory.decodeFile(thumbnail.absolutePath, options) != null
            }
        }

    /**
     * Sets downloadStatus, not the progress counter that updateProgress keeps.
     */
    fun setProgress(value: Int) {
        downloadStatus = value
        TaskExecutor.commonExecutor.execute(SavePageTask(this, value))
    }

    open override val cid: String?
        get() = getIssueInfo().cid

    override val issueDate: Date?
        get() = getIssueInfo().date

    /**
     * Throws if issueId is null or shorter than 20 characters. Example: characters "07" at index
     * 18 and 19 give version 7.
     */
    open override val issueVersion: Int
        get() = Integer.parseInt(issueId!!.substring(18, 20))

    open override val previewUrl: String?
        get() = null

    fun isFileValid(file: File): Boolean {
        val key = file.absolutePath.lowercase()
        val cache = fileCache
        // A missing or empty file loses its cache entry and fails at once.
        if (!file.exists() || file.length() == 0L) {
            cache.remove(key)
            return false
        }
        val entry = cache[key]
        // A cached entry is accepted only while size, modification time and path still match, so
        // any rewrite of the file forces a new zip check.
        if (entry != null &&
            file.exists() &&
            file.length() > 0 &&
            file.isFile &&
            file.length() == entry.length &&
            file.lastModified() == entry.lastModified &&
            file.absolutePath.equals(entry.path, true)
        ) {
            return true
        }
        cache.remove(key)
        // A file that opens as a zip archive is considered complete
        return try {
            // The archive is closed straight after opening; if opening fails, the error is logged,
            // the result is false and no cache entry is kept.
            ZipFile(file).close()
            cache[key] = FileCacheEntry(file)
            true
        } catch (e: Throwable) {
            Timber.e(e)
            false
        }
    }

    open fun setProgressListener(callback: ProgressCallback?) {
        progressListener = callback
    }

    override fun hasSupplements(): Boolean {
        return false
    }

    val isZoomsValid: Boolean
        get() {
            // With PDF unsupported and bit 0x20 clear there is nothing to check. With PDF
            // supported, the zooms folder is checked whatever that bit holds.
            if (!PdfDocument.isPDFSupported() && (stateFlags.get() and 0x20) == 0) {
                return true
            }
            if (getStorageDir(false) == null) {
                return false
            }
            val zooms = zoomsFolder
            return zooms.exists() && isFileValid(zooms)
        }

    open fun resetState() {
        // Only tells the state machine it completed; stateFlags stay as they are.
        stateMachine.complete()
    }

    /** Set from the issue's free flag in the library response. */
    @JvmField
    var free: Boolean = false

    final override val isFree: Boolean
        get() = free

    final override val isRadioSupported: Boolean
        get() {
        // Radio needs all of these: the app option, smart content, displayMode 1, a positive
        // revision and no failed downloads.
        val supported = AppRoot.getInstance().appConfiguration.settingsOption.isRadioSupport &&
            enableSmart && displayMode == 1 && revision > 0 && retryCount == 0
        val service = AppRoot.getInstance().serviceManager.findService(serviceName)
        // On top of that, the user needs full access, or the item's service must have a
        // subscription and not be restricted.
        return supported && (AppRoot.getInstance().userSettings.hasFullAccess() ||
            service?.subscriptionInfo?.hasSubscription == true && !service.isRestricted)
    }

    /** Set from the issue's sponsored flag in the library response. */
    @JvmField
    var sponsored: Boolean = false

    open override val isSponsored: Boolean
        get() = sponsored

    fun updateProgress(value: Int, force: Boolean) {
        val percentage = if (isDownloaded()) 100 else value
        val counter = progress
        // Progress only rises unless force is set. Example: with the counter at 40, a value of 30
        // is ignored, while force sets it to 30 and notifies the listener.
        if (percentage > counter.get() || force) {
            counter.set(percentage)
            progressListener?.onProgress(counter.get())
        }
        // Records the download time only once, the first time the item shows as downloaded, and
        // stores it.
        if (isDownloaded() && downloadDate == null) {
            downloadDate = Date()
            MyLibraryItemDbAdapter.updateDownloadDate(this)
        }
    }

    fun deleteCache() {
        // Removes the whole storage folder, which is cacheDir itself when that is set.
        getStorageDir(false)?.let { dir ->
            if (dir.exists()) {
                IoUtils.deleteRecursively(dir)
            }
        }
    }

    fun updateDisplayName() {
        // Looks the issue up by cid; a missing issue or an empty display title falls back to
        // fallbackName.
        val item = AppRoot.getInstance().booksProvider.getIssue(null, cid)
        val title = if (item != null && !TextUtils.isEmpty(item.displayTitle)) item.displayTitle else fallbackName
        displayName = title
    }

    fun deletePdfRanges() {
        // Returns early when the folder does not exist. Otherwise it deletes each file
        // PdfFileFilter accepts and logs whether the delete worked.
        val folder = getStorageDir(true)!!
        if (!folder.exists()) {
            return
        }
        val members = folder.listFiles(PdfFileFilter())!!
        for (file in members) {
            val issueTitle = title
            val fileName = file.name
            val deleted = file.delete()
            val result = "delete pdf range for issue: $issueTitle ; file name: $fileName ; deleted: $deleted"
            Timber.tag("MyLibraryItem")
            Timber.d(result)
        }
    }

    fun updateFlags() {
        // Sets bit 1 once every bit of requiredFlags is present. It never clears bit 1, and it
        // stores the flags with bit 2 removed while the value in memory keeps bit 2. Example: with
        // PDF supported requiredFlags is 0xadc, so flags 0xadc become 0xadd.
        val current = stateFlags.get()
        val required = requiredFlags
        if ((current and required) != required) {
            // Layout and bit 0x200 may be missing for issues without smart content
            if ((stateFlags.get() and requiredFlags) == (requiredFlags xor 0x208) && !enableSmart ||
                (stateFlags.get() and 4) == 4 && isPrivateIssue
            ) {
                stateFlags.set(stateFlags.get() or 1)
            }
        } else {
            stateFlags.set(stateFlags.get() or 1)
        }
        MyLibraryItemDbAdapter.updateState(stateFlags.get() and 2.inv(), rowId)
    }

    /**
     * For each part whose check fails, deletes its file and clears that part's bit together with
     * bit 1 (for example 5 = thumbnail 4 + downloaded 1). updateFlags then sets bit 1 again only
     * if the remaining bits allow.
     */
    fun validateFiles() {
        if (!isThumbnailValid) {
            val thumbnail = thumbnailFile
            if (thumbnail.exists()) {
                thumbnail.delete()
            }
            stateFlags.set(stateFlags.get() and 5.inv())
        }
        if (!isPagesValid) {
            val pages = pagesFolder
            if (pages.exists()) {
                pages.delete()
            }
            stateFlags.set(stateFlags.get() and 0x11.inv())
        }
        if (!isSmallPagesValid) {
            val smallPages = smallPagesFolder
            if (smallPages.exists()) {
                smallPages.delete()
            }
            stateFlags.set(stateFlags.get() and 0x801.inv())
        }
        if (!isLayoutValid) {
            val layout = layoutFile
            if (layout.exists()) {
                layout.delete()
            }
            stateFlags.set(stateFlags.get() and 9.inv())
        }
        // PDF support decides which single one of zooms or PDF is checked.
        if (!PdfDocument.isPDFSupported()) {
            if (!isZoomsValid) {
                val zooms = zoomsFolder
                if (zooms.exists()) {
                    zooms.delete()
                }
                stateFlags.set(stateFlags.get() and 0x21.inv())
            }
        } else if (!isPdfValid) {
            val pdf = pdfFolder
            if (pdf.exists()) {
                pdf.delete()
            }
            stateFlags.set(stateFlags.get() and 0x81.inv())
        }
        updateFlags()
        progress.set(0)
    }

    /**
     * The media entry and the database row go at once. Pages, article index, statistics, stored
     * files, the cache folder, the search entry and issue_articles rows are removed later on the
     * common executor.
     */
    open fun delete() {
        // A syncing item's state machine is told to complete before the item is removed.
        if (isSyncing()) {
            resetState()
        }
        AppRoot.getInstance().media.removeItem(this, false)
        MyLibraryItemDbAdapter.delete(this)
        val item = this
        TaskExecutor.commonExecutor.execute(object : TaskExecutor.CancellableTask() {
            override fun run() {
                PagesTable.deletePagesFor(item)
                ArticleIndexTable.deleteFor(item)
                MyLibraryStatsDbAdapter.deleteStatistics(getIssueId())
                deleteCache()
                IoUtils.deleteRecursively(getCacheDir())
                AppRoot.getInstance().search.removeIssue(item)
                val catalog = AppRoot.getInstance().bookmarkProvider.get()
                val dao = catalog.articleDao
                val db = dao.databaseHelper.database
                if (db != null) {
                    try {
                        // Rows are matched by cid. A failure here is only logged, and the earlier
                        // removals in this task have already run.
                        db.delete("issue_articles", "cid=?", arrayOf(item.cid))
                    } catch (ex: Exception) {
                        Timber.e(ex)
                    }
                }
            }
        })
    }

    open fun setActive(active: Boolean) {
        stateMachine.refresh(active)
    }

    /**
     * Writes each non-empty bag of advertisement to its own file in the storage folder. An issue
     * id already present in AdvertisementCache's inProgress set makes the call return at once.
     */
    fun downloadAdvertisements() {
        val handling = AdvertisementCache.instance
        if (handling.inProgress.contains(getIssueId())) {
            return
        }
        // With no advertisement, the call returns before the issue is marked as in progress.
        val ad = advertisement ?: return
        handling.inProgress.add(getIssueId())
        val bag = ad.bag
        if (!TextUtils.isEmpty(bag)) {
            val file = File(getStorageDir(true), "advertisement_bag")
            AdvertisementCache.writeBag(file, bag)
        }
        val adviceBag = ad.adviceBag
        if (!TextUtils.isEmpty(adviceBag)) {
            val file = File(getStorageDir(true), "advertisement_advice_bag")
            AdvertisementCache.writeBag(file, adviceBag)
        }
        val unreadBag = ad.unreadBag
        if (!TextUtils.isEmpty(unreadBag)) {
            val file = File(getStorageDir(true), "advertisement_unread_bag")
            AdvertisementCache.writeBag(file, unreadBag)
        }
        val newstandBag = ad.newstandBag
        if (!TextUtils.isEmpty(newstandBag)) {
            val file = File(getStorageDir(true), "advertisement_newstand_bag")
            AdvertisementCache.writeBag(file, newstandBag)
        }
        val newstandAdviceBag = ad.newstandAdviceBag
        if (!TextUtils.isEmpty(newstandAdviceBag)) {
            val file = File(getStorageDir(true), "advertisement_newstand_advice_bag")
            AdvertisementCache.writeBag(file, newstandAdviceBag)
        }
        val newstandUnreadBag = ad.newstandUnreadBag
        if (!TextUtils.isEmpty(newstandUnreadBag)) {
            val file = File(getStorageDir(true), "advertisement_newstand_unread_bag")
            AdvertisementCache.writeBag(file, newstandUnreadBag)
        }
        handling.inProgress.remove(getIssueId())
        System.out.println(":::::::::: advertisement display is downloaded for " + title)
    }

    fun getSectionFolder(sectionId: String?): File {
        // A folder named after sectionId inside getCacheDir, created if missing.
        val section = File(getCacheDir(), sectionId)
        section.mkdirs()
        return section
    }

    fun getPageImageFile(page: Int, height: Int, sectionId: String?, highQuality: Boolean): File {
        // Example: page 3, height 200 and highQuality true give ".<issue id>_hq_pt_3_w0_h200.jpg".
        // The leading dot hides the file on Unix-like file systems.
        val name = "." + getIssueId() + (if (highQuality) "_hq" else "") + "_pt_" + page + "_w0_h" + height + ".jpg"
        return File(getSectionFolder(sectionId), name)
    }

    val colorMastheadFile: File
        get() = File(getStorageDir(true), "color-masthead")

    open fun getUrl(): String? {
        return rawUrl
    }

    final override fun toString(): String {
        return "${title} (${getIssueId()})"
    }

    fun getStorageDir(create: Boolean): File? {
        // Returns cacheDir when it is set, creating it if asked; otherwise it uses getIssueDir
        // under StorageUtils' data directory.
        cacheDir?.let { dir ->
            if (create) dir.mkdirs()
            return dir
        }
        return getIssueDir(StorageUtils.getDataDirectory(create), create)
    }

    open fun getIssueType(): Int {
        return issueType
    }

    open fun getIssueInfo(): Issue {
        // Built on first use only; see issueInfoValue.
        if (issueInfoValue == null) {
            issueInfoValue = Issue(issueId, revision, title, displayName)
        }
        return issueInfoValue!!
    }

    /** getIssueInfo() under the property name Kotlin callers use. */
    val issueInfo: Issue
        @JvmName("issueInfo") get() = getIssueInfo()

    /** Downloading or queued: not idle. */
    val isBusy: Boolean get() = isDownloading() || isQueued()

    open fun getIssueId(): String? {
        return issueId
    }

    open fun getFallbackName(): String? {
        return fallbackName
    }

    open val layoutFile: File
        get() = File(getStorageDir(true), "layout")

    /**
     * Receives the percentage that updateProgress stores, whether it was raised or forced.
     */
    interface ProgressCallback {
        fun onProgress(progress: Int)
    }
}
