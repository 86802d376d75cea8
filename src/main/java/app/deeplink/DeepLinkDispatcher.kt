/*
 * Adapts a stored target to two callback shapes. As an Rx mapping function it runs the target as a
 * one-argument function. As a hotspot status callback it either forwards the event or refreshes
 * translation state.
 */
package app.deeplink

import android.net.Uri
import app.article.TranslationStateTracker
import android.util.Pair
import app.geo2.StatusItem
import io.reactivex.functions.Function as Function2
import app.hotspot.HotspotManager
import app.accounts.list.invokeChecked
import app.downloads.NetworkUtils

// kind selects which wrapped action accept() runs
class DeepLinkDispatcher(
    private val kind: Int,
    private val target: Any
) : Function2<Any?, Any?>, HotspotManager.StatusCallback {

    override fun accept(event: Pair<StatusItem, Boolean>) {
        when (kind) {
            1 -> {
                val mapper = target as Function1<Any?, Any?>
                mapper.invoke(event)
            }
            else -> {
                val tracker = target as TranslationStateTracker
                if (NetworkUtils.isOnline()) {
                    tracker.updateTranslationState()
                } else {
                    tracker.refreshFromService()
                }
            }
        }
    }

    /**
     * kind is ignored here, and the mapper's result is cast to Uri, so the wrapped function has to
     * produce a Uri or null.
     */
    override fun apply(item: Any): Any? {
        val mapper = target as Function1<Any, Any>
        return invokeChecked(mapper, "\$tmp0", item, "p0", item) as Uri?
    }
}
