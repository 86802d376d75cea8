/*
 * Wraps one Newspaper item for a list cell: it keeps the item with its image size, scale and view
 * mode, works out the badge, author and date text to show, picks an image source for the preview,
 * and builds a DownloadStatePresenter whose click action cancels, opens or orders the item
 * depending on its download state. Subclasses must supply bindView and may override
 * getDownloadTask, getDownloader and transformBitmap. The base versions return null or the bitmap
 * unchanged, so with them no book can be opened through openCatalogBook.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.bookflow.IssueOpenHelper
import app.bookflow.OpenBookHelper
import app.bookflow.OpenNewspaperHelper
import app.catalog4.CatalogRepository
import app.di5.AppRoot
import app.downloads.BundlePeriod
import app.downloads.Newspaper
import app.downloads.ThumbnailLoader
import app.imageloader.SizeSnapper
import app.loader.ThumbnailCacheKey
import app.calrilor.handlers.IdleTimeoutActivity
import app.calrilor.handlers.NewspaperUtils
import app.router.Navigator
import articles2.ConfigLoader
import book.MyLibraryBook
import books.Book
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.theborneopost.android.R
import featured.dto.DocumentResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class IssueItemBase(
    newspaper: Newspaper,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    size: Int,
    scale: Int,
    mode: NewspaperFilter.ViewMode
) {

    /**
     * In this class getAccessType returns only SampleIssue, Free, Sponsored or None.
     */
    enum class IssueBadge {
        None,
        Free,
        SampleIssue,
        SampleBook,
        Sponsored,
        New
    }

    /**
     * Both values read the newspaper property on first access. Once read, they keep that result
     * even if newspaper is reassigned later.
     */
    val title: Lazy<String>
    val enableSmart: Lazy<Boolean>

    var newspaper: Newspaper
    val subscription: io.reactivex.disposables.CompositeDisposable
    val baseUrl: String
    val size: Int
    val scale: Int
    val mode: NewspaperFilter.ViewMode
    val thumbnailLoader: ThumbnailLoader = ThumbnailLoader()
    val smartFeature: Boolean

    init {
        this.newspaper = newspaper
        this.subscription = subscription
        this.baseUrl = baseUrl
        this.mode = mode
        this.size = size
        this.scale = scale
        this.title = lazy { this.newspaper.title ?: "" }
        this.enableSmart = lazy { this.newspaper.enableSmart }
        // Read once at construction. getAccessType grants the Free badge only when this is true.
        this.smartFeature = AppRoot.getInstance().appConfiguration.appMode.isSmartEdition
    }

    abstract fun bindView(context: Context, convertView: View, allowShare: Boolean)

    /**
     * Hook for subclasses. The default hands back the same bitmap untouched.
     */
    open fun transformBitmap(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    /**
     * The default of null is passed straight into the DownloadStatePresenter built by
     * createDownloadAction.
     */
    open fun getDownloadTask(): CatalogRepository? {
        return null
    }

    open fun createDownloadAction(): DownloadStatePresenter {
        val downloadTask = getDownloadTask()

        // The lambda reads the newspaper property when the click happens, not when the presenter
        // is built. If newspaper is reassigned, later clicks act on the new item. Downloading
        // cancels the download. Cloud either opens the book or cancels, depending on whether the
        // thumb item is stopped. Every other status opens or orders the item.
        val clickAction: (Activity, View, DownloadStatePresenter.DownloadState) -> Unit = { activity, view, state ->
            val status = state.status
            val thumbItem = state.item

            if (status == NewspaperDownloadProgress.DownloadProgressState.Downloading) {
                // If the state has no item, a click while downloading does nothing.
                thumbItem?.cancelDownload()
            } else if (status == NewspaperDownloadProgress.DownloadProgressState.Cloud) {
                if (thumbItem != null && !thumbItem.isStopped()) {
                    val activityRouter =
                        Navigator.ContextLookup.getRouter(activity)

                    if (activityRouter != null) {
                        (newspaper as? Book)?.let {
                            openCatalogBook(activity, it, activityRouter, subscription)
                        }?: run {
                            (newspaper as? MyLibraryBook)?.libraryBook?.let {
                                openCatalogBook(activity, it, activityRouter, subscription)
                            }
                        }
                    }

                } else if (thumbItem != null) {
                    thumbItem.cancelDownload()
                }
            } else {
                val issue = newspaper as? Issue
                // Document issues are not ordered. If the issue carries no documentInfo, a minimal
                // one is built from the cid, the title and the text direction, and then the
                // matching document is marked inactive.
                if (issue?.publicationType == Issue.PublicationType.Document) {
                    var documentInfo = (newspaper as Issue).documentInfo
                    if (documentInfo == null) {
                        val cid = newspaper.cid
                        val documentTitle = newspaper.title ?: ""
                        val align =
                            if ((newspaper as Issue).isRightToLeft) "RTL" else "LTR"
                        // A null cid becomes an empty string.
                        documentInfo = DocumentResponse.DocumentInfo(cid ?: "", documentTitle, null, align, null, null, null)
                    }
                    OpenNewspaperHelper.getOrCreateDocument(documentInfo).setActive(false)
                } else {
                    val activityRouter =
                        Navigator.ContextLookup.getRouter(activity)

                    if (newspaper is Book) {
                        if (activityRouter != null) {
                            openCatalogBook(
                                activity,
                                newspaper as Book,
                                activityRouter,
                                subscription
                            )
                        }
                    } else if (newspaper is MyLibraryBook) {
                        val book: Book? = (newspaper as MyLibraryBook).libraryBook
                        if (activityRouter != null && book != null) {
                            openCatalogBook(activity, book, activityRouter, subscription)
                        }
                    } else {
                        // The cid goes into the title field, and the schedule string is parsed
                        // into a BundlePeriod for the category. The activity must be an
                        // IdleTimeoutActivity, or the cast below throws ClassCastException.
                        val ni = NewspaperInfo()
                        ni.title = newspaper.cid
                        ni.date = newspaper.issueDate
                        ni.region = newspaper.serviceName
                        ni.category = Issue.parseSchedule(newspaper.schedule)

                        OpenNewspaperHelper.orderIssue(
                            activity as IdleTimeoutActivity,
                            IssueOpenHelper.OpenOptions(ni),
                            null,
                            null
                        )
                    }
                }
            }
        }

        // The presenter receives the newspaper as it is at this moment, together with the optional
        // download task and the click action.
        return DownloadStatePresenter(newspaper, subscription, downloadTask, clickAction)
    }

    private fun openCatalogBook(
        activity: Activity, book: Book,
        activityRouter: RouterFragment, disposable: io.reactivex.disposables.CompositeDisposable
    ) {
        // Opening depends on a subclass overriding getDownloader. With the default null, nothing
        // happens.
        val downloader = getDownloader()
        if (downloader != null) {
            downloader.openBookNow(
                book,
                activity,
                Navigator.ContextLookup.getRouterRoot(activity),
                disposable
            )
        }
    }

    open fun getDownloader(): OpenBookHelper? {
        return null
    }

    /**
     * Sources are tried in order. First an explicit previewUrl, wrapped as a GlideUrl. Next, for
     * Document issues, a cache key built from the portal name and the document path. Last, a
     * resolved page-1 thumbnail. Null means there is no image.
     */
    open fun getPreviewSource(): Any? {
        val newspaperThumbnail = newspaper.previewUrl
        if (newspaperThumbnail != null) {
            var previewLoader = thumbnailLoader.load(
                newspaperThumbnail,
                ThumbnailLoader.Params(
                    size = SizeSnapper.snapToScaleStep(size)
                )
            )
            return com.bumptech.glide.load.model.GlideUrl(previewLoader)
        }
        val issue = newspaper as? Issue
        if (issue != null && issue.publicationType == Issue.PublicationType.Document) {
            val profile = ConfigLoader.subject.value
            val portalName: String? = profile?.name
            // If no profile is loaded, portalName is null and String.format writes the text "null"
            // in its place.
            return ThumbnailCacheKey.create(
                String.format("%s%s", portalName, issue.documentPath),
                "?${issue.cid}"
            )
        }

        var target: Newspaper = newspaper
        if (target is Issue) {
            val latestTarget: Newspaper? = target.nightEdition
            // A night edition replaces the issue unless there is none or the mode is
            // LatestTorteNex. For example, in any other mode an issue with a nightEdition takes
            // its thumbnail from the night edition's cid, date and versions.
            target = if (latestTarget == null || mode == NewspaperFilter.ViewMode.LatestTorteNex) target else latestTarget
        }

        val thumbnailUrl =
            thumbnailLoader.resolve(
                baseUrl,
                ThumbnailLoader.Params(
                    service = target.cid,
                    page = 1,
                    date = target.issueDate,
                    issueVersion = target.issueVersion,
                    expungeVersion = target.expungeVersion,
                    size = SizeSnapper.snapToScaleStep(size)
                )
            )
                ?: return null

        // The first part of the resolved pair becomes the URL of the cache key and the second
        // becomes its extra part.
        return ThumbnailCacheKey.create(thumbnailUrl.first, thumbnailUrl.second)
    }

    /**
     * Returns "" for items that are neither Book nor MyLibraryBook, and for a MyLibraryBook whose
     * libraryBook is null. Otherwise it returns the book's authorName as stored.
     */
    fun getAuthor(): String? {
        var author: String? = ""
        if (newspaper is Book) {
            author = (newspaper as Book).authorName
        } else if (newspaper is MyLibraryBook) {
            val book: Book? = (newspaper as MyLibraryBook).libraryBook
            if (book != null) {
                author = book.authorName
            }
        }
        return author
    }

    fun formatIssueDate(context: Context): String {
        val date: Date? = newspaper.issueDate

        if (date != null) {
            var format: SimpleDateFormat
            // Irregular and Monthly schedules show only the month name and year. All other
            // schedules use the app's date_format_1 string in the device locale.
            format = if (Issue.parseSchedule(newspaper.schedule) == BundlePeriod.Irregular
                || Issue.parseSchedule(newspaper.schedule) == BundlePeriod.Monthly) {
                SimpleDateFormat("MMMM yyyy", Locale.getDefault())
            } else {
                SimpleDateFormat(context.getString(R.string.date_format_1), Locale.getDefault())
            }
            return format.format(date)
        }

        // Items with no issue date get an empty label.
        return ""
    }

    /**
     * Priority runs SampleIssue, then Free, then Sponsored, then None. Free requires the item to
     * be free, smart edition mode on, the hotspot scan not active, and the service's subscription
     * not cancelled.
     */
    open fun getAccessType(): IssueBadge {
        val widgetComponents =
            AppRoot.getInstance().getWidgets()
        val isHotSpotEnabled: Boolean =
            widgetComponents.scanEnabled && widgetComponents.currentStatus.isActive

        val serviceName = NewspaperUtils.getService()
        var isSubscriptionCancelled = false

        if (serviceName != null) {
            val archiveManager =
                AppRoot.getInstance().archiveManager
            // If the service has no subject, or the subject has no data yet,
            // isSubscriptionCancelled stays false.
            val subject = archiveManager.subjectsByService[serviceName]
            subject?.value?.data?.let { data ->
                isSubscriptionCancelled = data.isCancelled
            }

        }

        val configuration =
            AppRoot.getInstance().getAppConfiguration()
        val isSampleIssue: Boolean =
            configuration.oemBuildParams.sampleIssuesCids.contains(newspaper.cid)

        return if (isSampleIssue)
            IssueBadge.SampleIssue
        else if (newspaper.isFree && smartFeature && !isHotSpotEnabled && !isSubscriptionCancelled)
            IssueBadge.Free
        else if (newspaper.isSponsored) IssueBadge.Sponsored else IssueBadge.None
    }

    open fun isEnableSmart(): Boolean {
        return enableSmart.value
    }

    companion object {
        /**
         * Locale.US fixes the output to ASCII digits in year-month-day order, whatever the device
         * locale.
         */
        val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    }
}
