/*
 * Maps any throwable to an empty newspaper list, so the stream emits no items instead of failing.
 */
package app.publications.hub

import com.evsanor.pressreader.android.publications.model.HubItem
import io.reactivex.functions.Function

/** A failed supplements or regional editions load shows no items. */
class HubItemsErrorFallback : Function<Throwable, List<HubItem.Newspaper>> {
    override fun apply(t: Throwable): List<HubItem.Newspaper> = emptyList()
}
