/*
 * Dispatches a click by kind: 0 goes to the details view's static secondary handler, 1 posts the
 * collection through the service locator, and any other value goes to the images' click listener.
 */
package app.reading

import android.view.View
import app.reading2.IndexedCollection
import app.cache4.ServiceLocator
import app.article2.Article2
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.simple.ArticleImages

class ArticleClickListener2(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        // In the else branch, v must be non-null and its tag must be an Article2 or null; if
        // imageClickListener is null, the call is skipped.
        when (kind) {
            0 -> {
                ArticleDetailsView.onSecondaryClick(target as ArticleDetailsView)
            }
            1 -> {
                ServiceLocator.post(IndexedCollection(0, target as Collection))
            }
            else -> {
                (target as ArticleImages).imageClickListener?.onImageClick(v!!.tag as Article2?)
            }
        }
    }
}
