/*
 * Closes the article details fragment on any click, whichever view fired it.
 */
package app.ui4

import android.view.View
import com.evsanor.pressreader.android.fragment.ArticleDetailsFragment

class FinishClickListener(private val fragment: ArticleDetailsFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.finish()
    }
}
