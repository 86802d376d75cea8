/*
 * RxJava consumer that picks its action by kind: any nonzero kind passes each event to target,
 * cast to a one-argument function, and zero ignores the event.
 */
package app.catalog.ui

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.functions.Consumer

class ActionConsumer(
    val kind: Int,
    val target: Any
) : Consumer<Any> {
    override fun accept(e: Any) {
        when {
            kind != 0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Function1<Any, Any?>).invoke(e)
            }
            else -> {
                // With kind zero, target must be a CatalogFilterCache, and only the favorites
                // filter for the current service is evicted.
                CatalogFilterCache::class.java.cast(target).evict(NewspaperFilters.favoritesFilter(listOf(AppRoot.getInstance().getServiceManager().getCurrentService())))
            }
        }
    }
}
