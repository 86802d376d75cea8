/*
 * On click, calls onRecommendationsAction(false) on the listener.
 */
package app.feed

import android.view.View
import listeners.ArticleListener

class DismissClickListener(val listener: ArticleListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onRecommendationsAction(false)
    }
}
