/*
 * Downloads one library item in parts. start runs fetchActivation on an IO thread, and its Boolean
 * result goes to IssueSyncHandler. fetchActivation parses the activation response with android.sax
 * listeners bound to its elements, then stores page ranges, screenshot level, expunge id and
 * page-list state on the item. Each ItemDownload part owns one bit of item.status, a DownloadTask
 * slot and a URL list. schedule starts a part, getProgress weighs the parts registered in
 * pendingDownloads, and cancelAll cancels the widget task, every part's task and the active job.
 * AtomicReference slots filled by compare-and-set keep a second task from replacing one already
 * stored.
 */
package app.library

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.sax.RootElement
import android.text.TextUtils
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeParser
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import document.DocumentProvider
import app.pages.PageRange
import app.download.DownloadTask
import app.cache4.EventBus
import expunges.ExpungesInfo
import layout.LayoutCache
import mylibrary.MyLibraryNotifier
import app.catalog2.ApiCall
import services.loadMasthead
import app.article2.IssueLayout
import parsing.CertificateListener
import parsing.EnableTtsListener
import parsing.MaxScreenshotsListener
import parsing.ScreenshotProtectionListener
import app.factories.LibraryRepository
import app.calrilor.handlers.NewspaperUtils
import pagesync.ApiOptions
import pagesync.PageInsertListener
import pagesync.PageStartListener
import app.downloads.BooleanHolder
import app.downloads.NetworkUtils
import app.downloads.TaskExecutor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

open class MyLibraryItemDownloader(@JvmField var item: LibraryItem, @JvmField val downloadManager: TaskExecutor) {
    @JvmField val widgetTask = AtomicReference<DownloadTask>()
    @JvmField val detailsTask = AtomicReference<DownloadTask>()
    @JvmField val coverTask = AtomicReference<DownloadTask>()
    /**
     * Holds the expunges job. ExpungesDownload.onEmpty starts a WrappedCancellable only while this
     * slot is empty, and the job clears the slot when it is done.
     */
    val activeTask = AtomicReference<TaskExecutor.CancellableTask>()

    val settings: AppConfig = AppRoot.getInstance().appConfiguration
    val repository: LibraryRepository = AppRoot.getInstance().myLibraryRepositoryProvider.get()

    /**
     * Guarded by its own monitor: enqueue() copies it and removeDownload() edits it under that
     * lock, so callers iterate over a copy.
     */
    @JvmField val pendingDownloads = ArrayList<ItemDownload>(5)

    @JvmField val archiveDownload: ArchiveDownload = ArchiveDownload()
    @JvmField val layoutDownload: LayoutDownload = LayoutDownload()
    @JvmField val thumbnailDownload: ThumbnailDownload = ThumbnailDownload()
    @JvmField val indexDownload: IndexDownload = IndexDownload()
    @JvmField val expungesDownload: ExpungesDownload = ExpungesDownload()
    @JvmField val zipDownload: ZipDownload = ZipDownload()

    /**
     * Downloader of single file's part
     * @param flagMask Status flag which is set once the part is downloaded
     * @param priority Download priority
     */
    abstract inner class ItemDownload(
            @JvmField val flagMask: Int,
            @JvmField val requiresNetwork: Boolean,
            @JvmField val priority: Int,
            estimatedSize: Int) {
        @JvmField var completed: Boolean = false
        @JvmField var succeeded: Boolean = false
        @JvmField var paused: Boolean = false
        // Volatile so that getProgress, which may run on another thread, reads the latest counts
        // without a lock. A bytesTotal of 0 means the total is not known yet.
        @JvmField @Volatile var bytesDone: Long = 0
        @JvmField @Volatile var bytesTotal: Long = 0
        // Relative weight of this part in getProgress until all real sizes are known; the
        // constructor's Int is widened in init.
        @JvmField @Volatile var estimatedSize: Long = 0
        @JvmField val files = ArrayList<String>(6)
        @JvmField val taskRef = AtomicReference<DownloadTask>()

        /** The downloader this part belongs to. */
        val owner: MyLibraryItemDownloader
            get() = this@MyLibraryItemDownloader

        init {
            this.estimatedSize = estimatedSize.toLong()
        }

        abstract val file: File

        /** Prepare the download task and start it, or fetch the URLs first if none are known */
        fun schedule() {
            // One task per part: an existing task means the part is already running or waiting for
            // URLs.
            if (taskRef.get() != null) return

            // Prepare task
            val task = DownloadTask(priority,
                    files, file, item)
            task.progressListener.set(DownloadProgressCallback(this))
            task.finishListener.set(PartDownloadCompleteCallback(this))

            // Set downloading task to task reference if it's not set
            do {
                // Only the thread whose compare-and-set wins starts the task; if another thread
                // filled the slot first, the loop ends and this task is dropped. With no URLs yet,
                // enqueue() finds the task just stored and starts the URL lookup.
                if (taskRef.compareAndSet(null, task)) {
                    if (files.isNotEmpty()) {
                        downloadManager.execute(task)
                    } else {
                        enqueue()
                    }
                    break
                }
            } while (taskRef.get() == null)
        }

        /** Hook for subclasses; does nothing by default */
        open fun onEmpty() {}

        /**
         * Enqueue downloading files
         */
        fun enqueue() {
            // Without a task from schedule() there is nothing to start.
            val task = taskRef.get() ?: return

            val files = files
            // Known URLs go straight to the task. Otherwise a Single built from ItemMapper runs on
            // an IO thread, and its result reaches IssueSyncHandler on a computation thread, while
            // the task stays in taskRef.
            if (!files.isEmpty()) {
                task.urls = files
                downloadManager.execute(task)
            } else {
                Single.create(ItemMapper(this@MyLibraryItemDownloader))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .subscribe(IssueSyncHandler(this@MyLibraryItemDownloader))
            }
        }
    }

    /**
     * The arguments are flag bit, requiresNetwork, priority and progress weight: this part owns
     * bit 16 of item.status and weighs 34 against the other parts' estimated sizes.
     */
    inner class ArchiveDownload : ItemDownload(16, true, 5, 34) {
        override val file: File
            get() = item.pagesFolder
    }

    inner class LayoutDownload : ItemDownload(2048, true, 5, 2) {
        override val file: File
            get() = item.smallPagesFolder
    }

    inner class ThumbnailDownload : ItemDownload(32, true, 1, 60) {
        override val file: File
            get() = item.zoomsFolder
    }

    inner class IndexDownload : ItemDownload(512, true, 5, 3) {
        override val file: File
            get() = File(item.getStorageDir(true), "index")
    }

    /**
     * Downloader of the expunges part
     */
    inner class ExpungesDownload : ItemDownload(128, false, 1, 60) {
        override val file: File
            get() = item.pdfFolder

        /**
         * Loads the item's expunges, then starts a WrappedCancellable only when none is archiving
         * and the active slot is empty. The loop retries a failed compare-and-set only while the
         * slot still reads empty, so two callers start at most one job.
         */
        override fun onEmpty() {
            item.loadExpunges()
            if (!item.isExpungesArchiving() && activeTask.get() == null) {
                val cancellable = WrappedCancellable(this@MyLibraryItemDownloader)
                while (!activeTask.compareAndSet(null, cancellable)) {
                    if (activeTask.get() != null)
                        return
                }
                TaskExecutor.commonExecutor.execute(cancellable)
            }
        }
    }

    inner class ZipDownload : ItemDownload(8, true, 10, 1) {
        override val file: File
            get() = item.layoutFile

        /**
         * Sets bit 0x400 on the current status, persists it, and then unpacks the layout zip in
         * the background with ZipTask.
         */
        override fun onEmpty() {
            item.status.set(flags or 0x400)
            item.saveStatus()
            TaskExecutor.commonExecutor.execute(ZipTask(this@MyLibraryItemDownloader))
        }
    }

    /** Snapshot of the registered downloads */
    fun enqueue(): ArrayList<ItemDownload> {
        synchronized(pendingDownloads) {
            return ArrayList(pendingDownloads)
        }
    }

    /**
     * Synchronized on the downloader, so concurrent calls parse one response at a time. Activation
     * runs only when the device is online, the item has license URLs and the expunges part has no
     * URLs yet; otherwise the result is whether that part already has URLs.
     */
    @Synchronized
    fun fetchActivation(): Boolean {
        if (NetworkUtils.isOnline() && !item.licenseUrls.isEmpty() && expungesDownload.files.isEmpty()) {
            val expiration = BooleanHolder<Any>()
            // One license URL is picked at random; an empty list never reaches this line because
            // of the check above.
            val url = item.licenseUrls[Random().nextInt(item.licenseUrls.size)]

            // Set up service response parsing
            val root = RootElement("http://tempuri.org/", "ActivationResponse")
            root.getChild("http://tempuri.org/", "Certificate").setEndTextElementListener(CertificateListener(1, this))
            root.getChild("http://tempuri.org/", "Issue").setEndTextElementListener(ProductIdListener(this))
            root.getChild("http://tempuri.org/", "EncryptionType").setEndTextElementListener(ItemCountListener(this))
            root.getChild("http://tempuri.org/", "ExpirationDate").setEndTextElementListener(ExpiryDateListener(this, expiration))
            root.getChild("http://tempuri.org/", "ExpirationTime").setEndTextElementListener(IssueDateListener(this, expiration))
            val protectionLevel = BooleanHolder<Int>()
            val maxScreenshots = BooleanHolder<Int>()
            root.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "ScreenshotProtectionLevel").setEndTextElementListener(ScreenshotProtectionListener(protectionLevel, 1))
            root.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "EnableTTS").setEndTextElementListener(EnableTtsListener(1, this))
            root.getChild("http://tempuri.org/", "DocumentOptions").getChild("http://tempuri.org/", "MaxNumberOfScreenshot").setEndTextElementListener(MaxScreenshotsListener(maxScreenshots, 1))
            root.getChild("http://tempuri.org/", "LayoutVersion").setEndTextElementListener(PageNumberListener(this))
            val expungeVersion = BooleanHolder<String>()
            // ExpungeVersion and ExpungeID feed the same holder, and its final value becomes
            // item.expungeId.
            root.getChild("http://tempuri.org/", "ExpungeVersion").setEndTextElementListener(DefaultValueListener(expungeVersion))
            root.getChild("http://tempuri.org/", "ExpungeID").setEndTextElementListener(TextOrFlagListener(expungeVersion, 1))
            root.getChild("http://tempuri.org/", "DocumentInfo").getChild("http://tempuri.org/", "IsRightToLeft").setEndTextElementListener(FlagElementListener(this))
            root.getChild("http://tempuri.org/", "DownloadUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(OwnerNameListener(this))
            root.getChild("http://tempuri.org/", "WordIndexUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(TagsAppender(this))
            root.getChild("http://tempuri.org/", "SmartLayoutUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(TextCaptureListener(0, this))
            // SmartLayoutUrls2 URLs are handled by UrlListener kind 0, which loads each URL's JSON
            // during the parse and stores its articles.
            if (settings.readingSettings.useSmartLayoutUrls2) {
                root.getChild("http://tempuri.org/", "SmartLayoutUrls2").getChild("http://tempuri.org/", "Url").setEndTextElementListener(UrlListener(0, this))
            }
            root.getChild("http://tempuri.org/", "ThumbnailUrlsByWidth").getChild("http://tempuri.org/", "Url").setEndTextElementListener(LinksAppender(this))
            root.getChild("http://tempuri.org/", "ThumbnailUrlsByHeight").getChild("http://tempuri.org/", "Url").setEndTextElementListener(NamesAppender(this))
            root.getChild("http://tempuri.org/", "ZoomUrls").getChild("http://tempuri.org/", "Url").setEndTextElementListener(OwnerTitleListener(this))
            root.getChild("http://tempuri.org/", "StatusCode").setEndTextElementListener(ActivationErrorListener(this))

            val orderedPageRanges = ArrayList<PageRange>()
            val pageRange = BooleanHolder<PageRange>()

            // PageRangeListParser gets the holder and the list at each PageRange start, and
            // PageNameListener gets the same holder for that range's Url elements.
            root.getChild("http://tempuri.org/", "PartialDownloadUrls")
                    .getChild("http://tempuri.org/", "PageRange")
                    .run {
                        setStartElementListener(PageRangeListParser(pageRange, orderedPageRanges))
                        getChild("http://tempuri.org/", "Url")
                                .setEndTextElementListener(PageNameListener(pageRange))
                    }

            // Create toc builder if necessary
            val tocBuilder: ApiOptions?
            if ((item.status.get() and 0x40) == 0) {
                // The page list is built only while bit 0x40 of status is clear. The bit is set
                // after a parse that produced pages, so later activations skip this step.
                val pages = root.getChild("http://tempuri.org/", "DocumentInfo")
                        .getChild("http://tempuri.org/", "Pages")
                val pageBuilder = IssueLayout(item)
                tocBuilder = ApiOptions()
                pages.setEndElementListener(PageInsertListener(tocBuilder))
                pages.getChild("http://tempuri.org/", "Page").setStartElementListener(PageStartListener(tocBuilder, pageBuilder))
            } else {
                tocBuilder = null
            }

            /* Parse expunges */
            LayoutCache.reset(item)
            ExpungeParser(item, root.getChild("http://tempuri.org/", "DocumentInfo")
                    .getChild("http://tempuri.org/", "Expunges"))
            // Any Exception or AssertionError from fetching and parsing is logged and makes the
            // call return false.
            try {
                ApiCall.fetchAndParse(url, root.contentHandler)
            } catch (e: AssertionError) {
                Timber.e(e)
                return false
            } catch (e: Exception) {
                Timber.e(e)
                return false
            }
            synchronized(item) {
                item.pageRanges = orderedPageRanges
            }

            // A MaxNumberOfScreenshot value wins over ScreenshotProtectionLevel: 5 gives level 0
            // and 0 gives level 1. With neither element present, the level is left unchanged.
            val maxScreenshotCount = maxScreenshots.value
            if (maxScreenshotCount != null) {
                item.screenshotProtectionLevel = if (maxScreenshotCount != 0) 0 else 1
            } else {
                val level = protectionLevel.value
                if (level != null) {
                    item.screenshotProtectionLevel = level
                }
            }

            item.expungeId = expungeVersion.value
            item.activationDate = Date()
            MyLibraryNotifier.onItemUpdated(item)

            if (tocBuilder != null && (tocBuilder.pages?.size ?: 0) > 0) {
                item.status.set(item.status.get() or 0x40)
                item.saveStatus()
            }

            // A failing event post is logged and reported, but it does not fail the activation.
            try {
                EventBus.instance.post(ExpungesInfo(item, -1, null))
            } catch (e: Throwable) {
                Timber.e(e)
                AppRoot.getInstance().errorReporter.onError(e)
            }

            MyLibraryNotifier.onItemActivated(item)
            return true
        }
        return !expungesDownload.files.isEmpty()
    }

    val flags: Int
        get() = item.status.get()

    /** Reset the zip and index state and delete their files */
    fun clearCache() {
        // 0x209 covers the zip bit 8 and the index bit 512 used by ZipDownload and IndexDownload,
        // plus bit 1. Clearing them makes getProgress treat those parts as not done, and then
        // their files are deleted.
        item.status.set(item.status.get() and 0x209.inv())

        val zip = item.layoutFile
        if (zip.exists())
            zip.delete()

        val index = File(item.getStorageDir(true), "index")
        if (index.exists())
            index.delete()

        LayoutCache.reset(item)
    }

    /**
     * fetchActivation runs on an IO thread; IssueSyncHandler receives its Boolean, and any error
     * is only logged. Timber.tag applies to the next log call only.
     */
    open fun start() {
        val message = "start $item"
        Timber.tag("MyLibraryItemDownloader")
        Timber.d(message)
        Single.fromCallable(Callable { fetchActivation() })
                .subscribeOn(Schedulers.io())
                .subscribe(IssueSyncHandler(this), { e -> Timber.e(e) })
    }

    /** Overall progress of the registered downloads in percent */
    fun getProgress(): Int {
        // Sizes are final only when every part is done or knows its total size
        val downloads = enqueue()
        var finalized = true

        for (it in downloads) {
            finalized = finalized && ((item.status.get() and it.flagMask) != 0 || it.bytesTotal != 0L)
        }

        // Sum progress and total sizes
        var fullProgress: Long = 0
        var total: Long = 0
        for (it in downloads) {
            // Example with weights: archive done (34), thumbnail at 30 of 120 bytes (60), and
            // index with no total yet (3). This is not finalized, so progress is 34 + 15 + 0 = 49
            // over 97, which gives 50 percent.
            fullProgress += if (finalized) {
                if ((item.status.get() and it.flagMask) != 0)
                    it.file.length()
                else
                    it.bytesDone
            } else {
                if ((item.status.get() and it.flagMask) != 0)
                    it.estimatedSize
                else
                    if (it.bytesTotal != 0L) it.estimatedSize * it.bytesDone / it.bytesTotal
                    else 0L
            }
            // Once finalized, done parts count their file length on both sides and the others
            // count bytesDone against bytesTotal, so the result follows real bytes.
            total += if (finalized) {
                if ((item.status.get() and it.flagMask) != 0)
                    it.file.length()
                else
                    it.bytesTotal
            } else {
                it.estimatedSize
            }
        }

        // Progress is capped at total. No parts, or all weights and sizes being zero, give 0.
        return if (total == 0L) 0 else ((if (fullProgress > total) total else fullProgress) * 100L * 1.0f / total).toInt()
    }

    /**
     * Null is ignored. The task slot is emptied first so the part can be scheduled again; then the
     * task is cancelled, dropped from the executor queue and the part unregistered.
     */
    fun removeDownload(download: ItemDownload?) {
        if (download != null) {
            val task = download.taskRef.getAndSet(null)
            if (task != null) {
                task.cancel()
                downloadManager.executor.remove(task)
            }
            synchronized(pendingDownloads) {
                pendingDownloads.remove(download)
            }
        }
    }

    /**
     * Starts one thumbnail download at the widget width into item.thumbnailFile. Nothing happens
     * if a task is already in the slot or the item has no URL for that width.
     */
    fun startWidgetDownload() {
        // Check if current downloader identifier in processing
        if (widgetTask.get() != null) {
            return
        }

        // Get full url as endpoint
        val endpointUrl = item.getThumbnailUrl(AppRoot.getInstance()
                .context.resources.getDimensionPixelSize(R.dimen.widget_mylibrary_width))
        if (endpointUrl.isNullOrEmpty()) {
            return
        }

        // Prepare downloader
        val files = ArrayList<String>().apply { add(endpointUrl) }
        val task = DownloadTask(10, files, item.thumbnailFile, item).apply {
            finishListener.set(DownloadFinishCallback(this@MyLibraryItemDownloader))
        }
        // Set downloading task to task reference if it's not set
        do {
            // If another thread stored its task first, this call returns without executing, so
            // only one widget task is started.
            if (widgetTask.compareAndSet(null, task)) {
                break
            } else if (widgetTask.get() != null) {
                return
            }
        } while (true)
        downloadManager.execute(task)
    }

    /**
     * Loads the masthead for item.cid; RoutingHandler kind 0 receives it on a computation thread,
     * and errors are only logged.
     */
    fun fetchDetails() {
        // Check if current identifier in processing
        if (detailsTask.get() != null) return

        loadMasthead(NewspaperUtils.getService(), item.cid)
                .observeOn(Schedulers.computation())
                .subscribe(RoutingHandler(0, this), { e: Throwable -> Timber.e(e) })
    }

    /**
     * Attempts to cancel execution of tasks.
     */
    fun cancelAll() {
        // Widget download task
        widgetTask.getAndSet(null)?.let { task ->
            task.cancel()
            downloadManager.executor.remove(task)
        }

        // Item files downloading tasks
        for (download in enqueue()) {
            val manager = downloadManager
            // getAndSet(null) hands each task to one caller only, so concurrent calls cancel it
            // once and the slot is free for a new schedule().
            val task = download.taskRef.getAndSet(null)
            if (task != null) {
                task.cancel()
                manager.executor.remove(task)
            }
        }

        // Special cancellable tasks
        activeTask.getAndSet(null)?.let { task ->
            task.cancel()
        }
    }

    companion object {
        /**
         * Always renders page 1 of the provider's document into a PNG cache named from the zoom
         * percent; for example, zoom 1.5 gives page-150 under the section folder /pdfcache/1.
         */
        @JvmStatic
        fun renderPage(downloader: MyLibraryItemDownloader, zoom: Float, provider: DocumentProvider) {
            val pageNumber = 1
            val document = provider.getDocument(pageNumber) ?: return

            val zoomFilename = String.format(Locale.US, "page-%.0f", zoom * 100F)
            val cacheFile = File(downloader.item.getSectionFolder("/pdfcache/$pageNumber"), zoomFilename)
            // Try to reuse existing bitmap
            if (cacheFile.exists() && cacheFile.length() > 0) {
                return
            }

            // Create bitmap for section's page
            val width = document.getWidth(pageNumber)
            val height = document.getHeight(pageNumber)
            val scaledWidth = (width * zoom).toInt()
            val scaledHeight = (height * zoom).toInt()
            try {
                val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(Color.WHITE)

                // Render page
                val background = downloader.item.backgroundColor
                // A positive backgroundColor minus 0x1000000 gives the same RGB with full alpha,
                // so 0x336699 becomes 0xFF336699; zero or a negative value uses white.
                val isPageDrawnSuccessfully = document.renderPageToBitmapWithBackground(bitmap, pageNumber, zoom, zoom,
                        if (background > 0)
                            background - 16777216
                        else
                            Color.WHITE)
                // An unrendered page leaves no cache file, so a later call tries again.
                if (!isPageDrawnSuccessfully) {
                    return
                }

                // Save bitmap
                try {
                    cacheFile.parentFile?.let {
                        it.mkdirs()
                    }
                    FileOutputStream(cacheFile).use { output ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                    }
                    bitmap.recycle()
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            } catch (e: Throwable) {
                // Errors from bitmap creation or rendering are logged, and nothing is cached.
                Timber.e(e)
            }
        }
    }
}

/**
 * The expunges job of a downloader, run once the expunges part is in: the item's loaded expunges
 * replace the ones of its cached layout and are posted to the reader. It sits in the downloader's
 * activeTask, so cancelAll() cancels it, and frees that slot when done.
 */
class WrappedCancellable(@JvmField val downloader: MyLibraryItemDownloader) : TaskExecutor.CancellableTask() {
    override fun run() {
        val item = downloader.item
        try {
            // The compare-and-set on expungesArchiving lets only one run at a time work on an
            // item; a cancelled job does nothing.
            if (cancelled.get() || !item.expungesArchiving.compareAndSet(false, true)) return
            try {
                val expunges = item.expunges
                // The next reader builds the layout again, with these expunges on its pages.
                LayoutCache.reset(item)
                if (!cancelled.get()) {
                    EventBus.instance.post(ExpungesInfo(item, -1, expunges))
                }
            } catch (e: Throwable) {
                Timber.e(e)
            } finally {
                // Cleared even on failure so that a later run can claim the item.
                item.expungesArchiving.set(false)
            }
        } finally {
            // Frees the active slot only if it still holds this job, so a newer job placed there
            // is kept.
            downloader.activeTask.compareAndSet(this, null)
        }
    }
}

/**
 * Unpacks the downloaded layout zip of the downloader's item into the item's folder, where the
 * layout reader looks for its media_content folder.
 */
class ZipTask(@JvmField val downloader: MyLibraryItemDownloader) : TaskExecutor.CancellableTask() {
    override fun run() {
        if (cancelled.get()) return
        val item = downloader.item
        // Nothing is done when the task is cancelled, when there is no storage folder, or when the
        // zip is absent.
        val folder = item.getStorageDir(true) ?: return
        val zip = item.layoutFile
        if (!zip.exists()) return
        try {
            util.IoUtils.unzipFile(zip, folder, ArrayList())
            MyLibraryNotifier.onItemUpdated(item)
        } catch (e: IOException) {
            // An unzip failure is logged, and listeners are not told of an update.
            Timber.e(e)
        }
    }
}
