/*
 * Handles a click by asking the fragment's action listener, if one is set, to open the view
 * model's current article.
 */
package app.ui4

import android.view.View
import com.evsanor.pressreader.android.fragment.ArticleDetailsFragment

class ArticleClickListener(private val fragment: ArticleDetailsFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.actionListener?.openArticle(fragment.publicationsViewModel.article)
    }
}
