/*
 * Collects the state flow until cancelled, rendering every emitted state through one renderer per
 * collection.
 */
package app.issues

import com.evsanor.pressreader.android.ui.NewOrderFragment

class ResumedRenderCollector(private val flow: kotlinx.coroutines.flow.StateFlow<IssueViewState>, private val fragment: NewOrderFragment) {

    suspend fun collect() {
        val renderer = OrderStateRenderer(fragment)
        flow.collect { renderer.render(it) }
    }
}
