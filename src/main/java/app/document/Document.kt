/*
 * Wraps a document as a library item, built either from stored JSON or from a DocumentInfo, and in
 * both cases keeps the JSON form in additionalRawData. Page count, issue info and layout are
 * derived lazily from the first section that has pages, and loadAsync hands the layout work to
 * DocumentCacheLoader on a background scheduler. Download state lives in bit flags in stateFlags,
 * which setDownloading, cancelDownload, resetState and setActive change, writing each change
 * through MyLibraryItemDbAdapter by rowId. delete removes the item from memory and the database,
 * then clears pages, index, statistics, cache and search entries on a background executor.
 */
package app.document

import android.text.TextUtils
import app.article2.Issue
import app.article2.IssueLayout
import app.cache4.ServiceLocator
import app.di5.AppRoot
import app.download.IssueWrapper
import app.downloads.NetworkUtils
import app.downloads.TaskExecutor
import app.library.LibraryItem
import articles2.ConfigLoader
import app.articleindex.ArticleIndexTable as LibraryItemCleaner
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.catalog.Issue as Publication
import featured.dto.DocumentEnvelope
import featured.dto.DocumentResponse
import featured.dto.FeaturedAreaDto
import featured.dto.FeaturedElementDto
import featured.dto.FeaturedDocumentFormatPageDto as FeaturedPageDto
import featured.dto.FeaturedSectionDto
import featured.dto.FeaturedDocumentThumbnailDto as FeaturedThumbnailDto
import mylibrary.MyLibraryItemDbAdapter
import mylibrary.MyLibraryStatsDbAdapter
import pagedb.PagesTable
import timber.log.Timber
import streams.IoUtils
import java.io.IOException

class Document : LibraryItem {

  /**
   * Set by either constructor; if JSON parsing fails with an IOException it stays unset, and any
   * later read throws UninitializedPropertyAccessException.
   */
  private lateinit var document: DocumentResponse.DocumentInfo

  /**
   * Zero doubles as not yet computed, so a document with no pages is recounted on every read of
   * count.
   */
  private var cachedCount = 0

  /**
   * The Issue view is created on the first getIssueInfo call and then reused.
   */
  private val lazyItem: Lazy<Issue> = lazy { DocumentItem(this) }

  internal constructor(json: String?) {
    publicationType = Publication.PublicationType.Document

    additionalRawData = json
    requiredFlags = 132

    try {
      // Only IOException is caught below, so the Exception raised for null input leaves the
      // constructor.
      val documentEnvelope = json?.let { GsonBuilder().create().fromJson(it, DocumentEnvelope::class.java) } ?: throw Exception("Null value")
      document = documentEnvelope.getDocument()
      readThumbnail()
    } catch (e: IOException) {
      Timber.tag("MyLibraryDocumentItem")
      Timber.e(e)
    }
    pageCount = 0
  }

  constructor(document: DocumentResponse.DocumentInfo) {
    publicationType = Publication.PublicationType.Document
    this.document = document
    readThumbnail()
    // Mirrors the DocumentInfo into a DocumentEnvelope so raw JSON is stored just as the JSON
    // constructor stores it; null sections and null pages are dropped, while elements are not
    // filtered for null.
    additionalRawData = GsonBuilder().create().toJson(DocumentEnvelope(document.id, document.title, document.photoUrl, document.dataId, document.buyCopies,
            document.thumbnail?.let { FeaturedThumbnailDto(it.width, it.height, it.imageId) },
            document.items?.filterNotNull()?.map { f7 ->
              FeaturedSectionDto(f7.id, f7.title, f7.type,
                      f7.pages?.filterNotNull()?.map { f8 ->
                        FeaturedPageDto(f8.pageNumber, f8.width, f8.height, f8.imageId,
                                f8.elements?.map { f9 ->
                                  FeaturedElementDto(f9.url, f9.type, f9.areas.map { f10 -> FeaturedAreaDto(f10.x, f10.y, f10.width, f10.height) })
                                })
                      })
            }))
    requiredFlags = 132
    pageCount = 0
  }

  // Digits of the numeric id (or its hash) followed by the version number
  override fun getSize(): Long {
    // If the id falls back to a hash of, say, 42 and buyCopies is 3, the string "423" becomes 423;
    // a null buyCopies contributes 0, giving "420".
    val id = document.id as? Int ?: document.id.hashCode()
    return "$id${document.buyCopies ?: 0}".toLong()
  }

  override var serviceName: String?
    get() = ""
    set(value) {}

  override fun getIssueInfo(): Issue {
    return lazyItem.value
  }


  override val count: Int
    get() {
    if (cachedCount == 0) {
      // firstOrNull yields 0 if no section has a page list that is not empty, as in the loader.
      cachedCount = document.items?.firstOrNull { (it?.pages?.size ?: 0) != 0 }?.pages?.size ?: 0
    }
    return cachedCount
  }

  override val issueVersion: Int
    get() {
    return 0
  }

  /**
   * The index argument is not used; the request is the configured name followed by the thumbnail
   * image id, and is null when the name is null or empty.
   */
  override fun createRequest(index: Int): String? {
    var request: String? = null
    val name = ConfigLoader.get().value?.name
    if (!TextUtils.isEmpty(name)) {
      // With no thumbnail, %s formats the null image id as the text null.
      request = String.format("%s%s", name, document.thumbnail?.imageId)
    }
    return request
  }

  override val cid: String?
    get() {
    return document.id
  }

  fun getDocumentData(): DocumentResponse.DocumentInfo {
    return document
  }

  override fun getUrl(): String {
    return ""
  }

  override var title: String?
    get() {
    return document.title
  }
    set(value) {}

  // The library item keeps the thumbnail's size and the reading direction in its own fields.
  private fun readThumbnail() {
    width = document.thumbnail?.width ?: 0
    height = document.thumbnail?.height ?: 0
    rightToLeft = document.dataId == "RTL"
  }

  override fun getFallbackName(): String {
    return ""
  }

  /**
   * The async flag is ignored; the Single runs DocumentCacheLoader on the computation scheduler in
   * every case.
   */
  override fun loadAsync(async: Boolean): io.reactivex.Single<IssueLayout?> = io.reactivex.Single.fromCallable(DocumentCacheLoader(this)).subscribeOn(io.reactivex.schedulers.Schedulers.computation())

  /**
   * Same id form as DocumentItem.getId, so both views of the document report one id.
   */
  override fun getIssueId(): String {
    return "doc_id_" + document.id
  }

  override fun startDownload() {
    setDownloading(true)
  }

  override fun setDownloading(downloading: Boolean) {
    if (downloading) {
      // Starting sets both 0x1100 bits; stopping sets 0x100 and clears 0x1000.
      stateFlags.set(stateFlags.get() or 0x1100)
    } else {
      stateFlags.set((stateFlags.get() or 0x100) and 0x1000.inv())
    }
    if (downloading) {
      // Only a start posts the item wrapper to ServiceLocator.
      ServiceLocator.post(IssueWrapper(this@Document))
    }
    MyLibraryItemDbAdapter.updateState(stateFlags.get(), rowId)
    // resetState then acts only if the item is still flagged as syncing.
    resetState()
  }

  override fun clearListener() {
    progressListener = null
  }

  override fun stopDownload() {
    cancelDownload()
  }

  override fun cancelDownload() {
    // Clears both download bits and persists them; setActive(true) then either flags the item with
    // bit 2 or starts the download again, depending on pause and network settings.
    stateFlags.set(stateFlags.get() and 0x1100.inv())
    MyLibraryItemDbAdapter.updateState(stateFlags.get(), rowId)
    setActive(true)
  }

  override fun resetState() {
    // Nothing to undo unless the item is syncing.
    if (!isSyncing()) {
      return
    }
    progressListener = null
    AppRoot.getInstance().hostListener.removeListener(this)
    // Clears bit 2, the same bit setActive sets when it cannot start a download.
    stateFlags.set(stateFlags.get() and 2.inv())
    MyLibraryItemDbAdapter.updateState(stateFlags.get(), rowId)
  }

  override fun setProgressListener(listener: LibraryItem.ProgressCallback?) {
    progressListener = listener
  }

  override fun delete() {
    if (isSyncing()) {
      resetState()
    }
    // Removal from media and the database happens on the caller's thread; the file, index and
    // search cleanup below runs on the common executor.
    AppRoot.getInstance().getMedia().removeItem(this, false)
    MyLibraryItemDbAdapter.delete(this)

    TaskExecutor.commonExecutor.execute(object : TaskExecutor.CancellableTask() {
      override fun run() {
        PagesTable.deletePagesFor(this@Document)
        LibraryItemCleaner.deleteFor(this@Document)
        MyLibraryStatsDbAdapter.deleteStatistics(issueId)
        deleteCache()
        IoUtils.delete(cacheDir)
        AppRoot.getInstance().getSearch().removeIssue(this@Document)
      }
    })
  }

  override fun setActive(active: Boolean) {
    // Stopped or syncing items are left unchanged, as is a downloaded item unless active is true.
    if (isStopped() || isSyncing() || (isDownloaded() && !active)) {
      return
    }
    // When the item is paused, auto download is off or the network is restricted (Wi-Fi only
    // without Wi-Fi), the item is only flagged with bit 2, not downloaded.
    if (isPaused || ((AppRoot.getInstance().getUserSettings().isWifiOnly() && !NetworkUtils.isWifiConnected()) || !AppRoot.getInstance().getUserSettings().isAutoDownloadEnabled())) {
      stateFlags.set(stateFlags.get() or 2)
    } else {
      setDownloading(true)
    }
    // The host listener is activated for this row in both branches.
    AppRoot.getInstance().hostListener.activate(rowId)
  }

}
