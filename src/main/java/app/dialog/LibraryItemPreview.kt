/*
 * Library tile for downloaded items that picks a preview source and badge based on the item's type
 * and routes taps to different openers. Two observables passed in drive isEditMode and isSelected,
 * and visibilitySubject re-emits the selected flag. A third stream relays ItemStateEvents for this
 * item through selectionSubject on the main thread. All subscriptions are added to the shared
 * CompositeDisposable, so disposing it stops every update. In edit mode a tap only posts a
 * selection toggle; otherwise the item opens in a way that depends on remote sharing and on its
 * type.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.article2.Page
import app.article2.PageRect
import app.bookflow.OpenBookHelper
import app.bookflow.OpenNewspaperHelper
import app.bookmarks.Bookmarks
import app.cache4.ServiceLocator
import app.catalog4.CatalogRepository
import app.di5.AppRoot
import app.document.Document
import app.downloads.SyncTracker
import app.downloads.Newspaper
import app.downloads.ThumbnailLoader as UrlResolver
import app.events2.ItemStateEvent
import com.bumptech.glide.load.model.GlideUrl as ImageUrlKey
import app.library.LibraryItem
import app.loader.ThumbnailCacheKey
import app.calrilor.handlers.IdleTimeoutActivity
import app.pdf.PdfThumbnailKey
import app.router.Navigator.ContextLookup
import app.selection.SelectionEvent
import app.imageloader.SizeSnapper
import app.tile.RoundedTile
import android.webkit.URLUtil as UrlUtils
import book.MyLibraryBook
import com.evsanor.pressreader.android.core.analytics.customprofiles.BiConsumerAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.ConsumerFunctionPredicateAdapter
import com.evsanor.pressreader.android.core.analytics.customprofiles.PredicateFunctionConsumerAdapter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import ep.odyssey.PdfDocument
import featured.dto.DocumentResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Locale

class LibraryItemPreview(
	newspaper: Newspaper,
	subscription: CompositeDisposable,
	baseUrl: String,
	width: Int,
	height: Int,
	selectedItemsObservable: Observable<*>,
	isInEditModeObservable: Observable<Boolean>
) : RoundedTile(newspaper, subscription, baseUrl, width, height, mode = NewspaperFilter.ViewMode.Downloaded) {

	/**
	 * May be null. If so, tapping a MyLibraryBook outside remote sharing does nothing.
	 */
	private val downloadLoader: OpenBookHelper? = AppRoot.getInstance().createHomeEntry()
	private val sampleChecker: CatalogRepository? = null
	/**
	 * A BehaviorSubject replays the latest selected flag to views that subscribe after it was
	 * emitted.
	 */
	val visibilitySubject = BehaviorSubject.create<Boolean>()
	/**
	 * A PublishSubject, so only events that arrive after subscribing are delivered.
	 */
	val selectionSubject = PublishSubject.create<ItemStateEvent.ItemState>()
	private val urlResolver = UrlResolver()
	private val routerHelper = AppRoot.getInstance().report
	private val featureFlags = AppRoot.getInstance().appConfiguration
	private val subscriptionState = AppRoot.getInstance().widgets

	var isSelected = false
	var isEditMode = false
	/**
	 * The first matching type check wins. A Document whose request cannot be resolved gets no
	 * preview rather than the inherited one.
	 */
	override fun getPreviewSource(): Any? {
		val newspaper = newspaper
		val width = size

		if (newspaper is Document) {
			val link = urlResolver.resolve(
				newspaper.createRequest(newspaper.viewCount) ?: "",
				UrlResolver.Params(
					service = newspaper.cid,
					size = SizeSnapper.snapToScaleStep(width)
				)
			) ?: return null
			return ThumbnailCacheKey.create(link.first, link.second)
		}

		if (newspaper is MyLibraryBook) {
			val url = urlResolver.load(
				newspaper.previewUrl ?: "",
				UrlResolver.Params(
					size = SizeSnapper.snapToScaleStep(width)
				)
			)
			// A preview url that fails URLUtil validation, including an empty one from a missing
			// previewUrl, gives no preview.
			return if (UrlUtils.isValidUrl(url))
				ImageUrlKey(url)
			else
				null
		}
		if (newspaper is LibraryItem) {
			// A PDF page thumbnail is used only when PDF is supported, the item is PDF-ready and
			// downloaded, and it has bookmarks. Otherwise the code falls through to the inherited
			// source.
			if (PdfDocument.isPDFSupported() && newspaper.isPdfReady() && newspaper.isDownloaded()) {
				val page = Page(0).apply {
					issue = newspaper
					// Page 0 covers the rectangle from 0,0 to viewCount by revision.
					rect = PageRect(0, 0, newspaper.viewCount, newspaper.revision)
				}

				val bookmarks = Bookmarks(newspaper, false)
				if (bookmarks.hasBookmarks()) {
					return PdfThumbnailKey((bookmarks), page, true)
				}
			}
		}

		return super.getPreviewSource()
	}

	override fun getDownloadTask(): CatalogRepository? = sampleChecker

	override fun getDownloader(): OpenBookHelper? = downloadLoader

	/**
	 * Checks run in order and the first match decides. Example: a LibraryItem that is sponsored
	 * and also expired gets Sponsored. A sample LibraryItem that is not a MyLibraryBook and not
	 * expired gets None. Anything that is not a LibraryItem gets New.
	 */
	override fun getAccessType(): IssueItemBase.IssueBadge {
		val newspaper = newspaper
		if (newspaper is LibraryItem && newspaper.isSponsored)
			return IssueItemBase.IssueBadge.Sponsored;

		if (newspaper is MyLibraryBook && sampleChecker?.isSaved(newspaper) == true) {
			return IssueItemBase.IssueBadge.None
		}
		if (newspaper is LibraryItem && newspaper.isSample && newspaper is MyLibraryBook)
			return IssueItemBase.IssueBadge.SampleBook
		if (newspaper is LibraryItem && newspaper.isExpired)
			return IssueItemBase.IssueBadge.None

		return if (newspaper !is LibraryItem || !newspaper.isSample) {
			IssueItemBase.IssueBadge.New
		} else
			IssueItemBase.IssueBadge.None
	}

	override fun bindView(context: Context, view: View, longClicked: Boolean) {
		// Edit mode takes priority over every open path, so a tap there never opens the item.
		if (isEditMode) {
			toggleSelection()
			return
		}

		// Remote opening applies only to plain taps. Long clicks fall through to the local paths
		// below.
		if (!longClicked && AppRoot.getInstance().sharing.isRemote()) {
			val newspaper = newspaper
			if (newspaper is Document) {
				OpenNewspaperHelper.openDocument(
					context as IdleTimeoutActivity,
					DocumentResponse.DocumentInfo(
						newspaper.cid ?: "",
						newspaper.title ?: "",
						photoUrl = null,
						dataId = newspaper.getDocumentData().dataId,
						buyCopies = null,
						thumbnail = null,
						items = null)
				)
				return
			}
			if (newspaper is MyLibraryBook) {
				val bundle = Bundle().apply {
					putString("book_id", newspaper.libraryBook?.cid)
				}
				AppRoot.getInstance().report.showUnavailable(ContextLookup.getRouter(context), bundle)
				return
			} else
				ContextLookup.getRouter(context)?.let {
					AppRoot.getInstance().report.openNewOrderDefault(
						router = it,
						name = newspaper.cid,
						serviceName = newspaper.serviceName,
						date = newspaper.issueDate?.let {
							// Locale.US keeps the yyyyMMdd digits ASCII whatever the device locale
							// is; a null issue date sends a null date.
							SimpleDateFormat("yyyyMMdd", Locale.US).format(it)
						},
						action = -1
					)
				}
		} else if (newspaper is MyLibraryBook) {
			// Opening needs both a router and a downloader. A null libraryBook returns from
			// bindView without opening anything.
			if (ContextLookup.getRouter(context) != null && downloadLoader != null) {
				downloadLoader.openBookNow(
					(newspaper as MyLibraryBook).libraryBook ?: return,
					context as Activity,
					ContextLookup.getRouterRoot(context),
					subscription
				)
			}
		} else
		// open in library
		{
			val lookup = ContextLookup.findActivity(context)
			if (lookup != null) {
				val f = featureFlags
				// The expired-hotspot dialog appears only when the app is dedicated, hotspots are
				// enabled and the subscription is not active.
				if (f.appMode.isDedicatedApp && f.featureFlags.isHotspotsEnable && !subscriptionState.currentStatus.isActive) {
					// hotspot expired dialog
					AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.account_status))
						.setMessage(context.getString(R.string.hotspot_expired_message))
						.setCancelable(true)
						.setOnCancelListener { it.dismiss() }
						.setPositiveButton(
							context.getString(R.string.btn_ok)
						) { dialog, _ -> dialog.dismiss() }
						.show()
				} else
					SyncTracker.sync(lookup, subscription, newspaper) {
						// The reader starts only from the sync callback. The cast requires the
						// item to be a LibraryItem, or it throws.
						lookup.startActivity(routerHelper.createReaderIntent(newspaper as LibraryItem))
					}

			}
		}
	}

	override fun isEnableSmart(): Boolean = false

	/**
	 * Selection counts only in edit mode; a stale isSelected is ignored once edit mode is off.
	 */
	fun getChecked(): Boolean {
		return isSelected && isEditMode
	}

	fun toggleSelection() {
		(newspaper as? LibraryItem)?.let {
			// Posts the opposite of the current checked state. Items that are not LibraryItems
			// post nothing.
			ServiceLocator.post(SelectionEvent(it, !getChecked()))
		}
	}

	/**
	 * Declared after every property, so the fields and subjects are set before any subscription
	 * can emit, even synchronously.
	 */
	init {
		val disposable = isInEditModeObservable.subscribe { aBoolean: Boolean ->
			isEditMode = aBoolean
		}
		subscription.add(disposable)

		// Each emission must be a Collection, or the cast throws; membership is tested against
		// this tile's item.
		val disposable1: Disposable = selectedItemsObservable.subscribe(
			ConsumerFunctionPredicateAdapter(2) { items: Any ->
				// The tile is selected while the library's selection holds its item.
				isSelected = (items as Collection<*>).contains(newspaper)
				visibilitySubject.onNext(isSelected)
			}
		)
		subscription.add(disposable1)

		// Keeps only events for this item and delivers them on the main thread, so
		// selectionSubject subscribers can touch views.
		val disposable2: Disposable = ServiceLocator.toObservable(ItemStateEvent::class.java)
			.filter(PredicateFunctionConsumerAdapter({ event: ItemStateEvent -> event.item == newspaper }, 2))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(BiConsumerAdapter(1) { event: ItemStateEvent -> selectionSubject.onNext(event.type) })
		subscription.add(disposable2)
	}
}
