/*
 * Routes a click by kind. Kind 0 calls onRecommendationsAction(true) on the ArticleListener
 * target, and any other kind calls onActionClick on the NewOrderFragment target.
 */
package app.feed

import android.view.View
import listeners.ArticleListener
import com.evsanor.pressreader.android.ui.NewOrderFragment

class ChoiceClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(kind) {
            0 -> (target as ArticleListener).onRecommendationsAction(true)
            else -> (target as NewOrderFragment).onActionClick()
        }
    }
}
