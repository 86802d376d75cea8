package app.catalog2

import app.cache4.LazyValue
import app.services.getService
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import px.SingleFromCallable
import px.SingleMap
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Helper class for fetching service configured urls.
 */
object ServiceUrls {
    @JvmField
    val baseUrlSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    @JvmField
    val thumbnailBaseUrl = listOf("https://cdn-img.newsapp.example/display/docserver/getimage.aspx")

    @JvmStatic
    fun imageUrls(service: Service?) = SingleFromCallable(ImagesUrlFetcher(service))
        .s(Schedulers.c)
        .n("https://cdn-res.newsapp.example/res/en-us/g3/t259784075/images/")
        .compose(LazyValue.forKey("${service?.getName()}/getImagesUrls"))

    @JvmStatic
    fun thumbnailUrls(service: Service?): SingleMap<List<String>, String> {
        val source = SingleFromCallable(ThumbnailUrlsTask(service))
            .s(Schedulers.c)
            .n(thumbnailBaseUrl)
            .compose(LazyValue.forKey("${service?.getName()}/getThumbnailUrls"))
        // Picks one of the cached URLs at random on every subscription and publishes it.
        return SingleMap(
            source,
            FunctionWrapper(0, RandomStringPicker.picker)
        )
    }

    @JvmStatic
    fun clientConfig() = RestRequest(getService(), "v1/clientconfig")
        .get()
        .compose(LazyValue.forKey("v1/clientconfig"))
}
