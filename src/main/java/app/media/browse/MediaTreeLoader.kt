/*
 * Builds and holds a browse tree of issues: mediaItemsByParent maps a parent id to its child
 * MediaMetadataCompat entries, and states keeps a loading, ready or failed value per id. On
 * construction it zips four catalogue sources into MediaTreeBuilder. After that it rebuilds the
 * downloaded branch on PageState events for downloaded sources and on library change events.
 * setItemState records states and calls any listener in stateListeners when an id reaches a final
 * state. Issue ids use the form cid|yyyyMMdd in both createIssueItem and buildDownloadedItems, and
 * findItemById looks entries up by that id.
 */
package app.media.browse

import androidx.core.graphics.drawable.toBitmap
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import app.article2.Page
import app.article2.PageRect
import app.articles.CategoryFeed
import app.browse.CompositeAnalyticsTracker
import app.cache4.ServiceLocator
import callback.CrashReportService
import app.db2.NewspaperProvider
import app.document.Document
import app.events2.PageState
import app.downloads.UrlBuilder as ImageUrlBuilder
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import app.pdf.PdfThumbnailKey
import app.radio.issues.RadioIssueRepository
import bookmarks.Bookmarks
import book.MyLibraryBook
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import ep.odyssey.PdfDocument
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * These fixed branch ids double as keys of mediaItemsByParent and states, with "/" as the root
 * key.
 */
const val MEDIA_ID_TOP_PUBLICATIONS = "id_top_publications"
const val MEDIA_ID_MAGAZINES = "id_magazines"
const val MEDIA_ID_NEWSPAPERS = "id_newspapers"
const val MEDIA_ID_MY_LIBRARY = "id_my_library"
const val MEDIA_ID_DOWNLOADED = "id_downloaded"
const val MEDIA_ID_RECENT = "id_recent"
const val MEDIA_ID_TOP_STORIES = "id_top_stories"

/**
 * Every issue entry built here stores 1 under this key, while root menu entries carry no value for
 * it.
 */
const val METADATA_KEY_UAMP_FLAGS = "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"

// Item states; listeners are only told about the final states (ready or failed).
const val STATE_LOADING = 1
const val STATE_READY = 2
const val STATE_FAILED = 3

/**
 * newspaperProvider is read only by the init block, so it is a plain parameter rather than a
 * property. compositeDisposable receives every subscription started here, so disposing it stops
 * the initial build and all later rebuilds.
 */
class MediaTreeLoader(
    val context: Context,
    newspaperProvider: NewspaperProvider,
    val myLibraryCatalog: MyLibraryCatalog,
    val radioRepository: RadioIssueRepository,
    val serviceManager: ServiceManager,
    val analyticsService: CompositeAnalyticsTracker,
    val fabricCrashReportService: CrashReportService,
    val compositeDisposable: io.reactivex.disposables.CompositeDisposable,
) {
    /**
     * Entries are overwritten but never removed here, so an id that drops out of a rebuilt list
     * keeps its last state.
     */
    val states = mutableMapOf<String, Int>()
    /**
     * Holds one callback per id; putting a new one for the same id replaces the old. setItemState
     * reads it under a lock on this map.
     */
    val stateListeners = mutableMapOf<String, (success: Boolean) -> Unit>()
    /**
     * LinkedHashMap keeps the order in which parents were first inserted, and that order decides
     * which branch findItemById searches first.
     */
    val mediaItemsByParent =
        LinkedHashMap<String, MutableList<MediaMetadataCompat>>()

    /**
     * Produces the eight-digit date part of media ids. Locale.US is fixed so the key does not vary
     * with the device locale.
     */
    val dateKeyFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val homeFeed = CategoryFeed(
        serviceManager.currentService(),
        HomeFeedSection("default"),
        "topstories",
        100
    )

    /**
     * These are the ids that the initial zip marks ready or failed, together with "/".
     */
    val rootIds = setOf(
        MEDIA_ID_TOP_PUBLICATIONS,
        MEDIA_ID_MAGAZINES,
        MEDIA_ID_NEWSPAPERS,
        MEDIA_ID_MY_LIBRARY,
        MEDIA_ID_DOWNLOADED,
        MEDIA_ID_RECENT,
    )

    init {
        // The root reads as loading from construction until the zip finishes.
        states["/"] = STATE_LOADING

        // Single.zip calls MediaTreeBuilder only after all four sources succeed; if any fails, the
        // builder is skipped and "/" plus rootIds are marked failed. getDownloadableIssues is
        // evaluated right here on the constructing thread, because Single.just takes a ready value
        // and subscribeOn does not move it.
        compositeDisposable.add(
            io.reactivex.Single.zip(
                NewspaperFilters.topMagazinesFilter(NewspaperFilter.SortOrder.Rate).let { filter ->
                    newspaperProvider
                        .getNewspapers(filter)
                        .map(TopRatedMapper(filter))
                },
                NewspaperFilters.topNewspapersFilter(NewspaperFilter.SortOrder.Rate).let { filter ->
                    newspaperProvider
                        .getNewspapers(filter)
                        .map(NewestMapper(filter))
                },
                io.reactivex.Single.just(getDownloadableIssues()),
                NewspaperFilters.myPublicationsFilter(NewspaperFilter.SortOrder.Date).let { filter ->
                    newspaperProvider
                        .getNewspapers(filter)
                        .map(RecentMapper(filter))
                },
                MediaTreeBuilder(this),
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { (rootIds + "/").forEach { setItemState(STATE_READY, it) } },
                    { (rootIds + "/").forEach { setItemState(STATE_FAILED, it) } }
                )
        )

        // Rebuilds the downloaded branch whenever a PageState is posted whose source reports
        // downloaded. map is used only for its side effects.
        compositeDisposable.add(
            ServiceLocator
                .toObservable(PageState::class.java)
                .filter(DownloadFlagMapper.instance)
                .map {
                    // The loading call sends no notification, so a listener on the downloaded id
                    // hears only the ready call after the rebuild.
                    setItemState(STATE_LOADING, MEDIA_ID_DOWNLOADED)
                    // Re-reads the catalogue so the branch reflects the current download set.
                    buildDownloadedItems(getDownloadableIssues())
                    setItemState(STATE_READY, MEDIA_ID_DOWNLOADED)
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
        )

        // Library change events trigger the same rebuild, with no filter applied.
        compositeDisposable.add(
            ServiceLocator
                .toObservable(MyLibraryCatalog.ChangeEvent::class.java)
                .map {
                    setItemState(STATE_LOADING, MEDIA_ID_DOWNLOADED)
                    buildDownloadedItems(getDownloadableIssues())
                    setItemState(STATE_READY, MEDIA_ID_DOWNLOADED)
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
        )
    }

    /**
     * Replaces the downloaded branch with one entry per item, newest first through
     * IssueDateComparator, and marks each new id loading. An item gets album art only when PDF
     * support exists, it has a PDF and it is downloaded. That art is a thumbnail rendered through
     * PdfThumbnailKey. A failed thumbnail is logged and reported, and the entry is kept without
     * art.
     */
    fun buildDownloadedItems(issues: List<LibraryItem>) {
        val options = com.bumptech.glide.request.RequestOptions().transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))
        val navOptions = options.transform(RoundedSquareTransformation())

        mediaItemsByParent[MEDIA_ID_DOWNLOADED] = issues
            .sortedWith(IssueDateComparator())
            .map {
                // A null date gives an empty key, so the id ends with the bar; for example, cid x
                // gives "x|".
                val dateKey = it.issueDate
                    ?.let(dateKeyFormat::format)
                    .orEmpty()
                val builder = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "${it.cid}|$dateKey")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
                    .putString(
                        MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                        formatSubtitle(context, it.issueDate, it.subtitle)
                    )
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)

                if (PdfDocument.isPDFSupported()) {
                    if (it.hasPdf && it.isDownloaded()) {
                        val session = Page(0)
                        session.issue = it
                        // Zero sizes fall back to 600 wide and 1200 high; for example, width 0 and
                        // height 900 give a 600 by 900 rect.
                        session.rect = PageRect(
                            0,
                            0,
                            if (it.width != 0) it.width else 600,
                            if (it.height != 0) it.height else 1200,
                        )

                        val source = Bookmarks(it, false)
                        // No thumbnail is requested when the source reports it is not available.
                        if (source.isAvailable()) {
                            try {
                                // get() blocks the caller until Glide delivers the 200 by 200
                                // bitmap or throws.
                                val bitmap = com.bumptech.glide.Glide.with(context)
                                    .asBitmap()
                                    .load(PdfThumbnailKey(source, session, true))
                                    .placeholder(0)
                                    .apply(navOptions)
                                    .submit(200, 200)
                                    .get()

                                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                            } catch (ex: Exception) {
                                // The exception is logged and reported, and the entry is still
                                // built, just without album art.
                                timber.log.Timber.e(ex)
                                fabricCrashReportService.onError(ex)
                            }
                        }
                    }
                }

                // The same flag value as createIssueItem, so listed and downloaded issue entries
                // carry identical flags.
                val mediaItem = builder
                    .putLong(METADATA_KEY_UAMP_FLAGS, 1)
                    .build()

                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let { id ->
                    setItemState(STATE_LOADING, id)
                }

                mediaItem
            }
            .toMutableList()
    }

    /**
     * Builds a menu entry from resource ids with only an id, a display title and an optional icon.
     * artRes 0 skips the icon.
     */
    fun createRootItem(
        artRes: Int,
        titleRes: Int,
        mediaId: String
    ): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)

        if (artRes != 0) {

            // toBitmap draws the drawable at its intrinsic size. A drawable lookup that returns
            // null leads to a null icon being put.
            val bitmap = androidx.core.content.ContextCompat.getDrawable(context, artRes)?.toBitmap()

            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
        }

        builder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
            context.getString(titleRes)
        )

        return builder.build()
    }

    /**
     * Builds one issue entry keyed cid|yyyyMMdd, with a title, a formatted subtitle and a 200 by
     * 200 cover fetched from the image CDN. The context parameter shadows the property; the
     * builder passes owner.context.
     */
    fun createIssueItem(
        context: Context,
        imageCdn: String,
        issue: Issue,
        navOptions: com.bumptech.glide.request.RequestOptions
    ): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        // The cover URL is built from the CDN base and the issue's cid, date, expungeVersion and
        // revision, at 200 by 200.
        val artwork = ImageUrlBuilder().build(
            imageCdn,
            ImageUrlBuilder.Params(
                cid = issue.cid,
                height = 200,
                date = issue.issueDate,
                expungeVersion = issue.expungeVersion,
                version = issue.revision,
                width = 200,
                maxHeight = null,
                scale = null,
                layer = null
            )
        )
        // This is the same id form as buildDownloadedItems, so an issue that is both listed and
        // downloaded gets the same id in both branches.
        val dateKey = issue.issueDate?.let(dateKeyFormat::format).orEmpty()
        val mediaId = "${issue.cid}|$dateKey"

        builder
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, issue.title)
            .putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                formatSubtitle(context, issue.issueDate, issue.subtitle)
            )
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, issue.title)

        // Album art stays null when the cover cannot be loaded.
        var bitmap: Bitmap? = null
        try {
            // This blocks while the cover is fetched at 200 by 200, from the CDN URL built above.
            bitmap = com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(artwork)
                .apply(navOptions)
                .submit(200, 200)
                .get()
        } catch (ex: Exception) {
            timber.log.Timber.e(ex)
            fabricCrashReportService.onError(ex)
        }
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)

        return builder.putLong(
            METADATA_KEY_UAMP_FLAGS,
            1
        ).build()
    }

    /**
     * Returns the matching entry from the first parent list, in map order, that contains the id,
     * or null if none does. After the initial build that order puts recent ahead of downloaded,
     * magazines and newspapers, unless an event rebuilt the downloaded branch before the zip
     * finished.
     */
    fun findItemById(mediaId: String): MediaMetadataCompat? {
        return mediaItemsByParent.values
            .find { items -> items.any { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId } }
            ?.first { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId }
    }

    /**
     * Keeps downloaded library items other than books and documents, collected into a new
     * ArrayList each call.
     */
    fun getDownloadableIssues(): ArrayList<LibraryItem> {
        return myLibraryCatalog.getItems()
            .filter { item -> item !is MyLibraryBook && item !is Document && item.isDownloaded() }
            .toCollection(ArrayList())
    }

    /**
     * Stores the state, then for ready or failed calls the id's listener with true for ready and
     * false for failed. The lookup and call run under the stateListeners lock.
     */
    fun setItemState(state: Int, itemId: String) {
        states[itemId] = state
        if (state == STATE_READY || state == STATE_FAILED) {
            synchronized(stateListeners) {
                stateListeners[itemId]?.invoke(state == STATE_READY)
            }
        }
    }

    /**
     * formatSubtitle returns an empty string for a null date. For an empty subtitle, or one
     * matching Issue.DATE_SUBTITLE_PATTERN, it uses the R.string.date_format_1 pattern, and for
     * any other subtitle it gives month name and year. Both patterns use the default locale, and
     * the subtitle text never appears in the result.
     */
    companion object {
        // Daily issues show the full date, others only month and year.
        @JvmStatic
        fun formatSubtitle(context: Context, date: Date?, subtitle: String?): String = when {
            date == null -> ""
            subtitle.isNullOrEmpty() || Issue.DATE_SUBTITLE_PATTERN.matcher(subtitle).matches() ->
                SimpleDateFormat(
                    context.getString(R.string.date_format_1),
                    Locale.getDefault()
                ).format(date)

            else ->
                SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date)
        }
    }
}
