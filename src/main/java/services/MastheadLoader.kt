/*
 * The lookup runs when the single is subscribed, on the subscriber's scheduler, not when
 * loadMasthead is called.
 */
package services

import app.catalog3.CoverImage
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * The masthead images the local catalog holds for a title; the single fails when the title or its
 * masthead is not known.
 */
fun loadMasthead(service: Service?, cid: String?): Single<CoverImage> = Single.fromCallable<CoverImage> {
    // A null newspaper or masthead makes the callable return null, which Single.fromCallable turns
    // into an error.
    AppRoot.getInstance().getNewspaperProvider().getNewspaper(service, cid)?.masthead
}
