/*
 * Supplies service URLs as Singles. Each fetch runs on the io scheduler, falls back to a fixed
 * value on error, and passes through LazyValue.forKey with a key built from the service name.
 * Thumbnail URLs arrive as a list; one entry is picked at random and published to baseUrlSubject.
 */
package app.catalog2

import app.cache4.LazyValue
import app.calrilor.handlers.NewspaperUtils.getService
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Helper class for fetching service configured urls.
 */
object ServiceUrls {
    /**
     * Holds the latest thumbnail base chosen by RandomStringPicker; new subscribers receive the
     * most recent value.
     */
    @JvmField
    val baseUrlSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    @JvmField
    val thumbnailBaseUrl = listOf("https://cdn-img.newsapp.example/display/docserver/getimage.aspx")

    @JvmStatic
    fun imageUrls(service: Service?) = Single.fromCallable(ImagesUrlFetcher(service))
        .subscribeOn(Schedulers.io())
        .onErrorReturnItem("https://cdn-res.newsapp.example/res/en-us/g3/t259784075/images/")
        .compose(LazyValue.forKey("${service?.getName()}/getImagesUrls"))

    @JvmStatic
    fun thumbnailUrls(service: Service?): Single<String> {
        // A null service puts "null" in the key, as in "null/getThumbnailUrls".
        val source = Single.fromCallable(ThumbnailUrlsTask(service))
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(thumbnailBaseUrl)
            .compose(LazyValue.forKey("${service?.getName()}/getThumbnailUrls"))
        // The random pick runs on each emission after the LazyValue step, so separate
        // subscriptions may get different URLs.
        return source.map(RandomStringPicker.picker)
    }

    @JvmStatic
    fun clientConfig() = RestRequest(getService(), "v1/clientconfig")
        .get()
        .compose(LazyValue.forKey("v1/clientconfig"))
}
