/*
 * Describes a thumbnail request for one issue and turns it into Glide bitmap requests. buildQuery
 * encodes the issue's cid, date, versions and optional width into a query string, and findService
 * picks the service whose thumbnail URL serves as the base. Each builder method pairs the two in a
 * ThumbnailCacheKey and passes it to Glide's load. Thumbnail URLs are fetched with blockingGet, so
 * these methods wait on the calling thread until the URL is resolved.
 */
package app.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import app.catalog2.ServiceUrls
import app.di5.AppRoot
import app.calrilor.handlers.NewspaperUtils
import app.loader.ThumbnailCacheKey
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

open class LoadIssueThumbnailParams(val newspaper: Issue) : ImageBuilder() {
    init {
        // Every instance starts with fromCache set, so ThumbnailLoadTask posts its null fallback
        // only when a caller has cleared it.
        fromCache = true
    }

    /**
     * Rebuilds a minimal Issue from library info, taking the service id from NewspaperUtils only
     * when it reports a current service.
     */
    constructor(info: NewspaperInfo) : this(Issue()) {
        newspaper.cid = info.title
        newspaper.issueDate = info.date
        val service = NewspaperUtils.getService()
        if (service != null)
            newspaper.serviceId = service.id
    }

    override fun buildRequest(view: View): RequestBuilder<Bitmap>
    {
      val bean = findService()
      val serviceUrl = bean?.let { ServiceUrls.thumbnailUrls(bean).blockingGet() }
      val requestManager = Glide.with(view)
      val requestBuilder = requestManager.asBitmap()
      // When findService returns null, the key is created with a null base URL.
      val key = ThumbnailCacheKey.create(serviceUrl, buildQuery())
      val requireNonNull = requestBuilder.load(key)
      return requireNonNull
    }

    fun loadThumbnail(quality: Int, view: View): RequestBuilder<Bitmap> {
        val bean = findService()
        val serviceUrl = bean?.let { ServiceUrls.thumbnailUrls(bean).blockingGet() }
        val requestManager = Glide.with(view)
        val requestBuilder = requestManager.asBitmap()
        val key = ThumbnailCacheKey.create(serviceUrl, this.buildQuery())
        var requestThumbnail = requestBuilder.load(key)
        // With a positive quality, a clone with sampleSize set to quality yields a second query
        // carrying a snapped width, and Glide loads it as a lower-resolution preview alongside the
        // main request. The main request keeps this object's own sampleSize.
        if (quality > 0) {
            val cloneParams = this.clone() as LoadIssueThumbnailParams
            cloneParams.sampleSize = quality
            val requestManager2 = Glide.with(view)
            val requestBuilder2 = requestManager2.asBitmap()
            val key2 = ThumbnailCacheKey.create(serviceUrl, cloneParams.buildQuery())
            val requestThumbnailLow = requestBuilder2.load(key2)
            requestThumbnail = requestThumbnail.thumbnail(requestThumbnailLow)
        }
        return requestThumbnail
    }

    fun loadForActivity(activity: Activity): RequestBuilder<Bitmap> {
        val bean = findService()
        val serviceUrl = bean?.let { ServiceUrls.thumbnailUrls(bean).blockingGet() }
        // Binds the request to the activity's base context rather than to a view.
        val requestManager = Glide.with(activity.baseContext)
        val requestBuilder = requestManager.asBitmap()
        val key = ThumbnailCacheKey.create(serviceUrl, this.buildQuery())
        val requestThumbnail = requestBuilder.load(key)
        return requestThumbnail
    }

    /**
     * Returns the first of the sorted services that carries this issue or one of its
     * supplements on the same date and has a thumbnail URL; otherwise the first of the
     * remaining services that has a thumbnail URL.
     */
    fun findService(): Service? {
        val sharing = AppRoot.getInstance().getSharing()
        val issue = newspaper
        val services = ArrayList(issue.getServices().filterIsInstance<Service>())
        sharing.sortServices(null, services)
        val list = arrayListOf<Service?>()
        loop@ for (service in services) {
            val issueDate = issue.issueDate
            // When the issue has no date, no service can match, so every service goes to the
            // fallback list in sorted order.
            if (issueDate != null && service != null) {
                val issues = mutableListOf<Issue>()
                issues.add(issue)
                if (!issue.supplements.isNullOrEmpty())
                    issues.addAll(issue.supplements)
                for (item in issues) {
                    // Supplements are checked against the parent issue's date, so a supplement
                    // with a different date never selects a service.
                    if (issueDate == item.issueDate && service.id == item.serviceId) {
                        if (!TextUtils.isEmpty(ServiceUrls.thumbnailUrls(service).blockingGet()))
                            return service
                        // A matching service without a thumbnail URL is skipped outright and never
                        // reaches the fallback list.
                        continue@loop
                    }
                }
            }
            list.add(service)
        }

        return list.firstOrNull { !TextUtils.isEmpty(ServiceUrls.thumbnailUrls(it).blockingGet()) }
    }

    fun buildQuery(): String {
        val issue = newspaper
        val issueDate = issue.issueDate
        val query = StringBuilder("?cid=${issue.cid}")
        query.append("&page=1")
        if (issueDate != null) {
            // Locale.US keeps the yyyyMMdd digits ASCII regardless of the device locale.
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate)
            query.append(
                "&date=$dateFormat"
            )
        }
        // For example, cid "abc", no date, version 3, an empty expungeVersion and sampleSize 0
        // give "?cid=abc&page=1&v=3".
        query.append("&v=${issue.issueVersion}")
        if (!TextUtils.isEmpty(issue.expungeVersion)) {
            query.append("&ver=${issue.expungeVersion}")
        }

        if (sampleSize > 0) {
            query.append("&width=${SizeSnapper.snapToSizeBucket(sampleSize)}")
        }
        return query.toString()
    }
}
