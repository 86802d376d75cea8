/*
 * Sets the issue title with an image once a non-null image value arrives. A null value leaves the
 * view untouched.
 */
package app.feed

import android.widget.TextView
import com.evsanor.pressreader.android.core.catalog.Issue

class SubtitleLambda(val catalog: Issue, val textView: TextView) : (String?) -> Unit {

    override fun invoke(p0: String?) {
        if (p0 != null) {
            ArticleBinder.setTextWithImage(textView, catalog.title, p0)
        }
    }
}
