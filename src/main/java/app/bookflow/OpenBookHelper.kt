/*
 * Opens a catalog book by choosing an online or an offline path, then hands the result to the UI
 * or explains why it failed. openBook first asks getOpenBookResult whether the server can be used.
 * Online, it resolves the book, gets or renews a licence through getLicense, and records it with
 * createLibraryItem. Offline, it reuses the licence already stored on the library item. Licence
 * work chains purchaseBook, renewLicense and createLicense, and applyLicense writes each licence
 * into the shared MyLibraryBook that findLibraryBook looks up. The chain runs on the IO scheduler
 * and finishes on the main thread in showLicenseExpiredDialog or showOpenError.
 */
package app.bookflow

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import book.MyLibraryBook
import app.cache4.ServiceLocator
import app.catalog4.CatalogRepository
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookCanNotBeOpenedOfflineException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.config.DisplayUtils
import app.events2.ItemStateEvent
import app.library.MyLibraryCatalog
import app.logging.Logger2 as Logger
import books.Book
import books.BookAccess
import books.BookContent
import model.BookRenewLicenseMessage
import model.LicenseRenewStatus
import mylibrary.MyLibraryItemDbAdapter
import network.DownloadUtils
import app.downloads.NetworkUtils
import app.ui2.PurchasePopup
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import dialogs.ProgressTransformer
import java.util.Calendar

class OpenBookHelper(
  internal val booksRepository: CatalogRepository,
  private val serviceManager: ServiceManager
) {
  /**
   * Result of the connectivity check: Online means a licence must still be fetched, while Offline
   * carries the stored library item and licence for reuse.
   */
  sealed class OpenBookResult {
    object Online : OpenBookResult()
    data class Offline(val myLibraryBookItem: MyLibraryBook, val license: BookContent) : OpenBookResult()
  }

  /**
   * The renewal message is null on the offline path and whenever the server sent none.
   */
  data class LicenseWithMessage(
    val license: BookContent,
    val bookRenewLicenseMessage: BookRenewLicenseMessage?
  )

  data class OpenBookDetails(
    val myLibraryBookItem: MyLibraryBook,
    val licenseWithMessage: LicenseWithMessage
  )

  /**
   * The subscription goes into disposableContainer, so disposing the container cancels an open in
   * progress. forceRefreshBook is passed on as the isSample argument of getLicense and
   * createLibraryItem, so true requests a sample licence.
   */
  fun openBook(
    book: Book?,
    forceRefreshBook: Boolean,
    activity: Activity,
    fragment: RouterFragment?,
    onDetailsLoaded: (OpenBookDetails) -> Unit,
    disposableContainer: CompositeDisposable
  ) {
    /**
     * ProgressTransformer wraps the chain with the activity and the dlg_opening text. A success
     * goes through showLicenseExpiredDialog before onDetailsLoaded runs, and any error goes to
     * showOpenError.
     */
    disposableContainer.add(
      getOpenBookResult(book)
        .flatMap { openBookResult ->
          when (openBookResult) {
            is OpenBookResult.Online -> {
              // The online steps run strictly in order: resolve the catalog book, obtain a
              // licence, then store the library item with that licence. An error at any step skips
              // the remaining steps.
              resolveBook(book).flatMap { resolvedBook ->
                getLicense(resolvedBook, forceRefreshBook).flatMap { licenseWithMessage ->
                  createLibraryItem(resolvedBook, licenseWithMessage.license, forceRefreshBook).map { libraryBookItem ->
                    OpenBookDetails(
                      myLibraryBookItem = libraryBookItem,
                      licenseWithMessage = licenseWithMessage
                    )
                  }
                }
              }
            }
            is OpenBookResult.Offline -> with(openBookResult) {
              // The offline path makes no repository calls: the stored licence is wrapped without
              // a renewal message.
              Single.just(
                OpenBookDetails(
                  myLibraryBookItem = myLibraryBookItem,
                  licenseWithMessage = LicenseWithMessage(license, null)
                )
              )
            }
          }
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(ProgressTransformer(activity, R.string.dlg_opening))
        .subscribe(
          { openBookDetails -> showLicenseExpiredDialog(activity, fragment, openBookDetails) { onDetailsLoaded(openBookDetails) } },
          { askUserAction -> showOpenError(this, activity, fragment, askUserAction) }
        )
    )
  }

  /**
   * Shows the licence renewal message the server sent, if any; [onOpen] then runs from its Close
   * button. Without a message [onOpen] runs at once.
   */
  fun showLicenseExpiredDialog(activity: Activity, fragment: RouterFragment?, openBookDetails: OpenBookDetails, onOpen: () -> Unit) {
    // Show the license renewal message first, if the server sent one.
    val renewMessage = openBookDetails.licenseWithMessage.bookRenewLicenseMessage
    // When a renewal message exists, onOpen runs only from the Close button;
    // otherwise it runs immediately.
    val dialog = if (renewMessage != null) {
      // Each parameter replaces its "{key}" placeholder in the text. For example, "Renewed for
      // {days} days" with days=7 becomes "Renewed for 7 days". Placeholders that have no matching
      // parameter stay as written.
      var licenseMessage = renewMessage.text
      renewMessage.parameters?.forEach { entry ->
        licenseMessage = licenseMessage.replace("{${entry.key}}", entry.value)
      }
      // onOpen is not given to the positive button's RouterDismissListener, so the book opens from
      // this dialog only through the Close button.
      AlertDialog.Builder(activity)
        .setMessage(licenseMessage)
        .setPositiveButton(activity.getString(R.string.books_license_expired_button_open_map), RouterDismissListener(fragment))
        .setNegativeButton(activity.getString(R.string.close)) { _: DialogInterface, _: Int ->
          onOpen()
        }
        .show()
    } else {
      null
    }

    // dialog is null exactly when no renewal message came, so the book opens without waiting.
    if (dialog == null) {
      onOpen()
    }
  }

  /**
   * Opens the full (non-sample) licence. On success the reader starts only for a downloaded item
   * that has a catalog book.
   */
  fun openBookNow(
    book: Book,
    activity: Activity,
    fragment: RouterFragment?,
    compositeDisposable: CompositeDisposable
  ) {
    openBook(book, false, activity, fragment, { openBookDetails ->

      val libraryBookItem = openBookDetails.myLibraryBookItem
      val catalogBook = libraryBookItem.libraryBook

      if (libraryBookItem.isDownloaded() && catalogBook != null) {
        activity.startActivity(AppRoot.getInstance().report.getReaderIntent(libraryBookItem))
        return@openBook
      }

      // Reached when the item is not downloaded or has no catalog book; the item is marked
      // inactive and no reader starts.
      libraryBookItem.setActive(false)

    }, compositeDisposable)
  }

  /**
   * A book that already has a source is used as given. A book without one is loaded from the
   * repository by its cid, and null fails the Single.
   */
  internal fun resolveBook(source: Book?): Single<Book> {
    return if (source == null) {
      Single.error(Exception("Book can not be null."))
    } else if (source.source == null) {
      booksRepository.observePublicationByCode(source.cid)
    } else {
      Single.just(source)
    }
  }

  /**
   * Only items flagged as sample are changed; a book with no library item is ignored.
   */
  internal fun removeSample(book: Book) {
    findLibraryBook(book)
      ?.takeIf { mylibraryBook -> mylibraryBook.isSample }
      ?.apply {
        // Local state and cached files are cleared before the flags are zeroed. The zero flags are
        // saved through updateState before the full row update.
        resetState()
        deleteCache()
        validateFiles()
        stateFlags.set(0)
        MyLibraryItemDbAdapter.updateState(stateFlags.get(), rowId)
        isSample = false
        MyLibraryItemDbAdapter.update(this)
        // The SAMPLE_REMOVED event is posted only after the database writes.
        ServiceLocator.post(ItemStateEvent(this, ItemStateEvent.ItemState.SAMPLE_REMOVED))
      }
  }

  /**
   * Chooses how to get a licence from what the local library item holds; isSample true asks for a
   * sample licence.
   */
  internal fun getLicense(book: Book, isSample: Boolean): Single<LicenseWithMessage> {
    val libraryBook = findLibraryBook(book)
    val license = libraryBook?.libraryBookInfo

    return if (libraryBook != null && license != null) {
      // This branch runs when a full book is requested over a stored sample. removeSample sets
      // isSample to false, so the recursive getLicense call does not come back here.
      if (libraryBook.isSample && !isSample) {
        // The full book replaces a previously opened sample.
        purchaseBook(book, false).flatMap {
          removeSample(book)
          getLicense(book, isSample)
        }
      } else {
        // A missing expiration date counts as 0, so it is always treated as expired. An expired
        // licence is replaced through createLicense, and renewLicense runs if that fails.
        val now = Calendar.getInstance().time.time
        val expirationDate = license.terms.expirationDate
        if (now > (expirationDate?.time ?: 0L)) {
          createLicense(libraryBook, null)
            .onErrorResumeNext { _: Throwable -> renewLicense(libraryBook) }
        } else {
          // The version counts as changed only when both versions are known and differ; null on
          // either side means unchanged.
          val storedVersion = libraryBook.libraryBook?.source?.version
          val currentVersion = book.source?.version
          val versionChanged = storedVersion != null && currentVersion != null && storedVersion != currentVersion

          if (versionChanged) {
            // fromCallable runs removeSample at subscription time, on the subscribing scheduler,
            // before createLicense.
            Single.fromCallable { removeSample(book) }
              .flatMap { createLicense(libraryBook, null) }
          } else {
            // A valid, unchanged licence is kept as stored. The server is still asked through
            // renewLicense, but only its message is taken from the result.
            renewLicense(libraryBook).map { renewed ->
              LicenseWithMessage(license, renewed.bookRenewLicenseMessage)
            }
          }
        }
      }
    } else {
      // With no stored licence, the purchase check comes first. Then either the existing item is
      // licensed, or a new item is created without a licence and licensed afterwards.
      purchaseBook(book, isSample).flatMap {
        if (libraryBook != null) {
          createLicense(libraryBook, null)
        } else {
          createLibraryItem(book, null, isSample).flatMap { createdBook -> createLicense(createdBook, null) }
        }
      }
    }
  }

  /**
   * Emits Unit when the book may be opened and an error otherwise. A sample is allowed without any
   * server call.
   */
  fun purchaseBook(book: Book?, sample: Boolean): Single<Unit> {
    return if (book == null) {
      Single.error(Exception("Purchase book - book can not be null."))
    } else if (sample) {
      Single.just(Unit)
    } else {
      // Pending passes at once, InProgress waits on observeProgress for the product, and Idle
      // fails with PaidBookException.
      booksRepository.observeIssueState(book).flatMap { bookContentAvailability ->
        val localLibraryBook = findLibraryBook(book)
        when (bookContentAvailability) {
          is BookAccess.Pending -> Single.just(Unit)
          is BookAccess.InProgress -> booksRepository.observeProgress(bookContentAvailability.product)
          is BookAccess.Idle -> Single.error(PaidBookException())
          is BookAccess.Unavailable -> {
            // With a local item the failure is RenewBookFailedException, otherwise
            // BookNotAvailableException. showOpenError shows the same dialog for both.
            if (localLibraryBook != null) {
              Single.error(RenewBookFailedException())
            } else {
              Single.error(BookNotAvailableException())
            }
          }
        }
      }
    }
  }

  /**
   * Asks the repository about renewal for the item's catalog book and maps the returned status to
   * a licence.
   */
  fun renewLicense(libraryBook: MyLibraryBook): Single<LicenseWithMessage> {
    val catalogBook = libraryBook.libraryBook

    return if (catalogBook == null) {
      Single.error(Exception("Renew license - Book can not be null."))
    } else {
      booksRepository.observeArticles(catalogBook).flatMap { licenseRenew ->
        when (licenseRenew.status) {
          // A failed purchase check is ignored when the item already holds a licence. Once it
          // passes or is ignored, a new licence is created.
          LicenseRenewStatus.PURCHASE_REQUIRED -> {
            purchaseBook(catalogBook, false)
              .onErrorResumeNext { error: Throwable ->
                if (libraryBook.libraryBookInfo != null) Single.just(Unit) else Single.error(error)
              }
              .flatMap { createLicense(libraryBook, null) }
          }
          // A fresh licence is fetched and carries the server's message.
          LicenseRenewStatus.RENEWED -> createLicense(libraryBook, licenseRenew.message)
          else -> {
            // Any other status keeps the stored licence with the server message; if nothing is
            // stored, the Single fails.
            val license = libraryBook.libraryBookInfo
            if (license != null) {
              Single.just(LicenseWithMessage(license, licenseRenew.message))
            } else {
              Single.error(Exception("Renew license - License can not be null."))
            }
          }
        }
      }
    }
  }

  /**
   * The sample flag comes from the item itself, not from the caller.
   */
  fun createLicense(libraryBook: MyLibraryBook, renewMessage: BookRenewLicenseMessage?): Single<LicenseWithMessage> {
    val catalogBook = libraryBook.libraryBook

    return if (catalogBook == null) {
      Single.error(Exception("Create License - book can not be null."))
    } else {
      // doOnSuccess runs before map, so the item already holds the new licence when callers
      // receive LicenseWithMessage.
      booksRepository.observeDownloadState(catalogBook, libraryBook.isSample).doOnSuccess {
        applyLicense(libraryBook, it, libraryBook.isSample)
      }.map {
        LicenseWithMessage(it, renewMessage)
      }
    }
  }

  /**
   * A null licence leaves the item's licence untouched, because applyLicense skips null.
   */
  internal fun createLibraryItem(book: Book, license: BookContent?, isSample: Boolean): Single<MyLibraryBook> {
    var libraryBook = findLibraryBook(book)
    if (libraryBook != null) {
      applyLicense(libraryBook, license, isSample)
      // A missing current service counts as not offline-only.
      val defSource = serviceManager.getCurrentService()?.offlineOnly ?: false
      // publishDate is used as the offline deadline: getOpenBookResult refuses offline opening
      // once it has passed.
      if (NetworkUtils.isConnected() && !defSource) {
        // Offline access stays valid for 14 days.
        val expiration = Calendar.getInstance()
        expiration.add(Calendar.DAY_OF_YEAR, 14)
        libraryBook.publishDate = expiration.time
        MyLibraryItemDbAdapter.update(libraryBook)
      }
      MyLibraryItemDbAdapter.update(libraryBook)
    }

    // A new item is licensed and dated like an existing one, then inserted. The row id returned by
    // insert is stored on it before it is added to the media collection.
    if (libraryBook == null) {
      libraryBook = MyLibraryBook(book, license)
      applyLicense(libraryBook, license, isSample)
      val defSource = serviceManager.getCurrentService()?.offlineOnly ?: false
      if (NetworkUtils.isConnected() && !defSource) {
        val expiration = Calendar.getInstance()
        expiration.add(Calendar.DAY_OF_YEAR, 14)
        libraryBook.publishDate = expiration.time
        MyLibraryItemDbAdapter.update(libraryBook)
      }
      libraryBook.rowId = MyLibraryItemDbAdapter.insert(libraryBook)
      AppRoot.getInstance().media.addItem(libraryBook, false)
    }

    return Single.just(libraryBook)
  }

  /**
   * Online mode means connected and the current service is not offlineOnly. Offline opening needs
   * a local item, a stored licence, a publishDate that has not passed (null counts as not passed)
   * and isOfflineBlocked false. Otherwise the Single fails with
   * BookCanNotBeOpenedOfflineException.
   */
  fun getOpenBookResult(book: Book?): Single<OpenBookResult> {
    return if (book == null) {
      Single.error(Exception("Book can not be null."))
    } else {
      val defSource = serviceManager.getCurrentService()?.offlineOnly ?: false
      if (NetworkUtils.isConnected() && !defSource) {
        Single.just(OpenBookResult.Online)
      } else {
        val localLibraryBook = findLibraryBook(book)
        if (localLibraryBook != null) {
          val appContext: Context? = AppRoot.getInstance().appContext

          // The !! throws at once if the application context is null.
          val offlineBlocked = DownloadUtils.isOfflineBlocked(appContext!!)
          val expirationDate = localLibraryBook.publishDate
          // For example, a deadline set 14 days ahead during the last online open counts as
          // expired once those 14 days have gone by.
          val isExpired = expirationDate != null &&
            expirationDate.before(Calendar.getInstance().time)

          val license = localLibraryBook.libraryBookInfo
          if (license != null && !isExpired && !offlineBlocked) {
            Single.just(OpenBookResult.Offline(localLibraryBook, license))
          } else {
            return Single.error(BookCanNotBeOpenedOfflineException())
          }
        } else {
          return Single.error(BookCanNotBeOpenedOfflineException())
        }
      }
    }
  }

  /**
   * Library items are keyed by "book_id_" plus the cid, so cid "abc" is looked up as
   * "book_id_abc". A result that is not a MyLibraryBook gives null.
   */
  internal fun findLibraryBook(book: Book): MyLibraryBook? {
    val libraryBookId = "book_id_${book.cid}"
    return AppRoot.getInstance().media.findByIssueId(libraryBookId) as? MyLibraryBook
  }

  /**
   * With a non-null licence, the item's codes are replaced by that licence's single id and its
   * sample flag is set. A pending change is cleared with one ChangeEvent before the licence is
   * stored.
   */
  private fun applyLicense(bookItem: MyLibraryBook, license: BookContent?, isSample: Boolean) {
    license?.also {
      bookItem.codes.clear()
      bookItem.codes.add(it.id)
      bookItem.isSample = isSample
      if (bookItem.pendingChange) {
        bookItem.pendingChange = false
        ServiceLocator.post(MyLibraryCatalog.ChangeEvent())
      }
      bookItem.libraryBookInfo = it
    }
  }

  companion object {
    /** Tells the user why the book did not open (purchase popup, licence dialogs or a toast). */
    @JvmStatic
    fun showOpenError(helper: OpenBookHelper?, activity: Activity, fragment: RouterFragment?, askUserAction: Throwable) {
      // A throwable without a message is logged as an empty string.
      Logger.error("OpenBookHelper", askUserAction.message.orEmpty())

      when (askUserAction) {

        is PaidBookException -> {
          // The purchase popup is anchored to the fragment's view; with no fragment or view,
          // nothing is shown.
          fragment?.view?.let { anchor ->
            val content = PurchasePopup.PopupContent.PopupContentInstance.INSTANCE
            val themedContext = ContextThemeWrapper(anchor.context, R.style.Theme_Pressreader)
            val popup = PurchasePopup(themedContext)
            popup.contentView = LayoutInflater.from(themedContext).inflate(R.layout.book_purchase_popup, null)
            val screenSize = DisplayUtils.getScreenSize(themedContext)
            val popupWidth = themedContext.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_width)
            // Each popup dimension is capped at the screen size. For example, a 600px width on a
            // 480px-wide screen becomes 480.
            popup.width = if (popupWidth > screenSize.x) screenSize.x else popupWidth
            val popupHeight = themedContext.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_height)
            popup.height = if (popupHeight > screenSize.y) screenSize.y else popupHeight
            popup.isFocusable = true
            // Colour 0 is fully transparent, so only the inflated layout is visible.
            popup.setBackgroundDrawable(ColorDrawable(0))
            val popupView = popup.contentView
            popupView.findViewById<TextView>(R.id.content_text_view).setText(content.contentResId)
            popupView.findViewById<MaterialButton>(R.id.ok_button).setOnClickListener { popup.dismiss() }
            popupView.findViewById<View>(R.id.closeImageView).setOnClickListener { popup.dismiss() }
            popup.animationStyle = R.style.DropdownPopupAnimation
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
          }
        }

        is BookNotAvailableException, is RenewBookFailedException, is BookCanNotBeOpenedOfflineException -> {
          // These three exceptions share one licence dialog, whose positive button passes the
          // fragment to RouterNavigateListener.
          AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.books_license_expired_title))
            .setMessage(activity.getString(R.string.books_license_expired_message))
            .setPositiveButton(activity.getString(R.string.books_license_expired_button_open_map), RouterNavigateListener(fragment))
            .setNegativeButton(activity.getString(R.string.close), DismissListener())
            .show()
        }

        is BookDownloadingLimitException -> {
          // The downloading-limit dialog only has an OK button, and the UI tracker is told the
          // limit was reached.
          AlertDialog.Builder(activity)
            .setMessage(R.string.books_downloading_limit_message)
            .setNegativeButton(activity.getString(R.string.btn_ok), DialogButtonListener(0))
            .show()

            AppRoot.getInstance().uiTracker.onDownloadingLimitReached()
        }

        else -> {
          // Any other error shows its message as a short toast.
          Toast.makeText(activity, askUserAction.message, Toast.LENGTH_SHORT).show()
        }
      }
    }
  }
}
