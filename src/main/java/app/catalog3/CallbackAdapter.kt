/*
 * Adapts one target to RxJava's Consumer, Function and BiConsumer, with kind choosing how target
 * and the incoming value are cast. As a Consumer, kind 0 handles a CatalogLoader's loading error
 * and other kinds refresh a HotSpotFloatingButton. As a Function, kind 1 runs a function that
 * returns a GetIssuesResponse and other kinds put hot spots into a SearchAdapter's results. A kind
 * paired with the wrong target type throws ClassCastException at the cast.
 */
package app.catalog3

import android.util.Pair
import app.accounts.list.invokeChecked
import app.di5.AppRoot
import app.downloads.MainThreadHandler
import app.search3.SearchAdapter
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton

class CallbackAdapter(private val kind: Int, private val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.BiConsumer<Any?, Any?> {
    /**
     * Ignores kind: target is always invoked as a two-argument function and its result is
     * discarded.
     */
    override fun accept(arg1: Any?, arg2: Any?) {
        @Suppress("UNCHECKED_CAST")
        val cb = target as (Any?, Any?) -> Any?
        cb(arg1, arg2)
    }

    override fun accept(arg: Any?) {
        when (kind) {
            0 -> {
                val loader = target as CatalogLoader
                val error = arg as Throwable
                val logger = timber.log.Timber.Forest
                logger.tag("Catalog")
                logger.d(error)
                // Retry loading the catalog in a minute
                if (!loader.started) {
                    MainThreadHandler.initMainHandler()
                    MainThreadHandler.mainHandler.postDelayed({ loader.loadCatalog() }, 60000)
                }

                // Both flags are cleared on every error, whether or not a retry was posted.
                loader.loadingCatalog = false
                loader.loadingItems = false
            }
            else -> {
                val connected = arg as Boolean
                val button = target as HotSpotFloatingButton
                // The status comes from AppRoot's widgets, not from arg, and is paired with false.
                val item = AppRoot.getInstance().widgets.currentStatus
                button.applyStatus(Pair(item, false))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(arg: Any): Any? {
        when (kind) {
            1 -> {
                val cb = invokeChecked(target as (Any?) -> Any?, "\$tmp0", arg, "p0", arg)
                return cb as GetIssuesResponse
            }
            else -> {
                val hotSpotList = arg as List<*>
                val adapter = target as SearchAdapter
                // Replaces the hot spots of the adapter's results with the list and returns the
                // results themselves.
                return adapter.results.apply {
                    results.hotSpots = hotSpotList as List<HotSpotInfo>
                }
            }
        }
    }
}
