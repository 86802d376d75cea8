/*
 * Routes a click by its type code: 0 opens the feed fragment's flow presenter bound to the clicked
 * view, with header and footer hidden and text settings shown, and any other code flushes the
 * pending query of the search results adapter's view model if the reference still yields one. The
 * target must be the class its code expects, or the cast throws ClassCastException.
 */
package app.flow.listeners

import android.view.View
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter

class DispatchClickListener(
    val type: Int,
    val target: Any
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val feedFragment = target as TextViewFeedFragment

                val coordinates = IntArray(2)
                val show = feedFragment.shouldShowTranslateTools
                view.getLocationOnScreen(coordinates)
                val presenter = feedFragment.flowPresenter.value
                presenter.bind(view)
                presenter.getConfig().showHeader = false
                presenter.getConfig().showFooter = false
                presenter.getConfig().showTextSettings = true
                presenter.getConfig().showTranslateTools = show
                // The flow presenter is always shown; translate tools follow the feed setting.
                presenter.setVisible(true)
            }

            else -> {
                (target as SearchResultsArticlesAdapter).viewModelRef.get()?.flushPendingQuery()
            }
        }
    }
}
