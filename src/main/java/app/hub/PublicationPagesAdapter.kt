package app.hub

import android.graphics.Point
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import io.reactivex.disposables.CompositeDisposable as SubscriptionHolder

/**
 * Adds no behavior and only forwards every argument unchanged. It is open so hub screens can
 * subclass it. The helper and repository default to null for callers that do not open books or
 * query the catalog.
 */
open class PublicationPagesAdapter(
    baseUrl: String,
    pageSize: Point,
    haveBigImages: Boolean,
    subscription: SubscriptionHolder,
    mode: NewspaperFilter.ViewMode,
    openBookHelper: OpenBookHelper? = null,
    catalogRepository: CatalogRepository? = null,
) :
    PublicationsAdapter(
        baseUrl,
        pageSize,
        haveBigImages,
        subscription,
        mode,
        openBookHelper,
        catalogRepository,
    ) {

    /** The search text a search section shows its newspapers for, which it hands in as the base URL. */
    val query: String get() = baseUrl
}
