/*
 * On click, takes the first visible list position and, if an article sits there, asks a
 * FlowRouterFragment router to refresh with it.
 */
package app.flow.listeners

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class OpenArticleClickListener(val feedFragment: TextViewFeedFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val localFragment = feedFragment
        // The recycler view must be set and use a LinearLayoutManager, or this cast throws.
        val firstVisibleItemPosition =
            (localFragment.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val articleAt = localFragment.getArticleAt(firstVisibleItemPosition)
        if (articleAt != null) {
            (localFragment.routerFragment as? FlowRouterFragment)?.refreshArticle(
                articleAt,
                false,
                false
            )
        }
    }


}
